/*
 * Drives MyFirebaseMessagingService with data pushes built from tag and key-value pairs, running
 * each on a looper thread. It then checks what lands in Room's chat and request-user tables, which
 * notifications the NotificationManager shadow holds, and what the StandIn backend store receives
 * when notification actions are pressed. setUp marks the profile as submitted, builds the service
 * and stores one request user, u7 with request r1, that pushes name through requestAcceptedUID.
 * Answers from pressed actions arrive asynchronously, so those tests poll with StandIn.waitFor
 * before asserting.
 */
package com.torroto.services.get;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.torroto.StandIn;
import com.torroto.jetpack.entities.RequestUserModel;
import com.torroto.jetpack.room.DatabaseBuilder;
import com.torroto.services.OffMainThread;
import com.torroto.utils.myapplication.MyApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoSessionManager();
    private MyFirebaseMessagingService service;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // Clearing this session state, as aNewTokenBeforeConsentStartsNoChatSync does, is what
        // stops onNewToken from starting SyncMessages.
        SessionManager.getInstance().markProfileSubmitted();
        SessionManager.getInstance().refresh();
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        RequestUserModel donor = new RequestUserModel();
        donor.setUserId("u7");
        donor.setRequestId("r1");
        donor.setFirstName("Asha");
        // The stored user supplies the first name for notification titles and the request id r1
        // that answers and opened screens carry.
        OffMainThread.offMain(() -> DatabaseBuilder.getInstance().requestDao().saveRequestUsers(donor));
    }

    private void push(String... keyValues) throws InterruptedException {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@gcm.googleapis.com");
        // Arguments pair up as key then value; an odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < keyValues.length; i += 2) message.addData(keyValues[i], keyValues[i + 1]);
        // push returns only after onMessageReceived has finished on its looper thread, so
        // notifications and rows are already in place when the assertions run.
        OffMainThread.runOffMain(() -> service.onMessageReceived(message.build()));
    }

    @Test
    public void aChatPushIsStoredAndShownAsANotificationThatOpensTheChat() throws Exception {
        push("tag", "12", "message", "Need O+ today", "messageId", "m1", "timeStamp", "2026-12-15 10:00:00", "requestAcceptedUID", "u7");

        // Tag 12 stores the chat row with messageBy 2 and status 1; the next test shows status 3
        // instead when the sender's chat is open.
        assertEquals("m1 Need O+ today 2 1;", OffMainThread.rows("SELECT messageId, message, messageBy, status FROM chat_table"));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The title is the stored user's first name followed by "Message You".
        assertEquals("Asha Message You", shadowOf(notification).getContentTitle().toString());
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        // The last saved intent is taken as the screen that opens; it carries the sender's user id
        // under extra "1".
        Intent chat = opened[opened.length - 1];
        assertEquals("com.torroto.ui.activities.RequestChatActivity", chat.getComponent().getClassName());
        assertEquals("u7", chat.getStringExtra("1"));
    }

    @Test
    public void aChatPushFromTheOpenChatIsStoredAsSeenWithoutANotification() throws Exception {
        // Marking u7's chat as open makes the service store the message with status 3 and post no
        // notification.
        MyApplication.getApplicationInstance().setOpenChatUserId("u7");

        push("tag", "12", "message", "Hi", "messageId", "m2", "timeStamp", "2026-12-15 10:00:00", "requestAcceptedUID", "u7");

        assertEquals("m2 3;", OffMainThread.rows("SELECT messageId, status FROM chat_table"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** Presses the action with the given title on the posted notification. */
    private void press(Notification notification, String title) throws Exception {
        for (Notification.Action action : notification.actions) {
            // Sending the action's PendingIntent runs whatever it targets; an unknown title sends
            // nothing, and several actions with the same title would each be sent.
            if (action.title.toString().equals(title)) action.actionIntent.send();
        }
    }

    @Test
    public void aDonationPromptsAcceptAndRejectAnswersReachTheServer() throws Exception {
        // Tag 21 with notificationType 1 posts under notification id 1, carrying the two answer
        // actions.
        push("tag", "21", "notificationType", "1", "requestAcceptedUID", "u7");
        Notification prompt = shadowOf(notifications).getNotification(1);
        press(prompt, "I'm Going");
        // Both actions are pressed on the same prompt, so two answers are expected in the store.
        press(prompt, "Not Now");

        List<Map<String, String>> answers = standIn.backend.store.list("request_response");
        // The list is the one the store fills, so polling its size sees answers as they arrive
        // from other threads.
        StandIn.waitFor(() -> answers.size() == 2);
        // Accept answers 1 and reject 2, each for the prompt's request user and type.
        TreeSet<String> sent = new TreeSet<>();
        for (Map<String, String> answer : answers)
            sent.add(answer.get("requestAcceptedUID") + " " + answer.get("requestUID") + " "
                    + answer.get("notificationType") + " " + answer.get("response"));
        assertEquals("[u7 r1 1 1, u7 r1 1 2]", sent.toString());
    }

    @Test
    public void anAcceptedLocationShareIsStoredAndItsNotificationCleared() throws Exception {
        // Tag 16 posts under notification id 16 with a "Share Location" action.
        push("tag", "16", "requestAcceptedUID", "u7");

        press(shadowOf(notifications).getNotification(16), "Share Location");
        // Waits for both effects together, because the cancelled notification and the updated row
        // can land at different times.
        StandIn.waitFor(() -> shadowOf(notifications).getAllNotifications().isEmpty() && locationShare().equals("2;"));

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals("2;", locationShare());
        Map<String, String> answer = standIn.backend.store.list("location_share").get(0);
        assertEquals("u7 2", answer.get("requestAcceptedUID") + " " + answer.get("locationShare"));
    }

    /** The stored request user's share state, read off the main thread. */
    private static String locationShare() {
        try {
            // The checked exception is wrapped so that this method can be called inside the
            // waitFor lambda.
            return OffMainThread.rows("SELECT locationShare FROM request_user_table WHERE userId = ?", "u7");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aRefusedLocationShareAnswerKeepsTheRequestAndItsNotification() throws Exception {
        push("tag", "16", "requestAcceptedUID", "u7");
        // An "expired" token makes the backend refuse the answer, which the service reports as a
        // toast.
        standIn.user.token = "expired";

        press(shadowOf(notifications).getNotification(16), "Share Location");
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("unauthorised", ShadowToast.getTextOfLatestToast());
        assertTrue(standIn.backend.store.list("location_share").isEmpty());
        // The share state stays at 1 and the notification stays posted when the answer is refused.
        assertEquals("1;", OffMainThread.rows("SELECT locationShare FROM request_user_table WHERE userId = ?", "u7"));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void aNewTokenIsSentToTheServerAndTheChatResynced() throws Exception {
        OffMainThread.runOffMain(() -> service.onNewToken("token-abc"));
        // The token reaches the backend asynchronously, so the test waits for the push_token field
        // before asserting.
        StandIn.waitFor(() -> standIn.user.fields.containsKey("push_token"));

        assertEquals("token-abc", standIn.user.fields.get("push_token"));
        // The next started service shows that onNewToken also started SyncMessages.
        assertEquals(SyncMessages.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aNewTokenBeforeConsentStartsNoChatSync() throws Exception {
        // Clearing every session preference and refreshing removes the profile mark set in setUp.
        SessionManager.getInstance().getSessionData().edit().clear().commit();
        SessionManager.getInstance().refresh();

        OffMainThread.runOffMain(() -> service.onNewToken("token-abc"));

        // A null here means no service was started at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void aConsoleNotificationBeforeAnyRequestPushIsShown() throws Exception {
        Bundle console = new Bundle();
        // These keys give the RemoteMessage a title and body but no data tag, unlike every other
        // push in these tests.
        console.putString("gcm.n.e", "1");
        console.putString("gcm.n.title", "Blood camp");
        console.putString("gcm.n.body", "Sunday at City Hall");

        OffMainThread.runOffMain(() -> service.onMessageReceived(new RemoteMessage(console)));

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Blood camp", shadowOf(shown.get(0)).getContentTitle().toString());
    }

    private int actions(int id) {
        Notification.Action[] actions = shadowOf(notifications).getNotification(id).actions;
        // A notification built without actions has a null array, which is counted as zero.
        return actions == null ? 0 : actions.length;
    }

    @Test
    public void onlyTheDonationPromptGetsAnswerButtonsNotTheUpdatesAfterIt() throws Exception {
        push("tag", "21", "notificationType", "1", "requestAcceptedUID", "u7");
        // Tags 5 and 7 post under ids 5 and 7, after the prompt posted under id 1.
        push("tag", "5");
        push("tag", "7", "requestAcceptedUID", "u7");

        assertEquals(2, actions(1));
        assertEquals(0, actions(5));
        assertEquals(0, actions(7));
    }

    /** The request id that tapping the notification with the given id opens with. */
    private String openedRequest(int id) {
        Intent[] opened = shadowOf(shadowOf(notifications).getNotification(id).contentIntent).getSavedIntents();
        // Uses the same last-saved-intent rule as the chat test, and reads the request id under
        // extra "1".
        return opened[opened.length - 1].getStringExtra("1");
    }

    @Test
    public void eachShownNotificationOpensAndAnswersForItsOwnRequest() throws Exception {
        RequestUserModel other = new RequestUserModel();
        other.setUserId("u8");
        other.setRequestId("r2");
        other.setFirstName("Bala");
        OffMainThread.offMain(() -> DatabaseBuilder.getInstance().requestDao().saveRequestUsers(other));

        push("tag", "16", "requestAcceptedUID", "u7");
        // The second tag-16 push reuses id 16 and replaces the first notification, so its intent
        // and action now belong to u8, while the tag-6 push keeps r1 under its own id.
        push("tag", "16", "requestAcceptedUID", "u8");
        push("tag", "6", "requestAcceptedUID", "u7");

        assertEquals("r2", openedRequest(16));
        assertEquals("r1", openedRequest(6));
        press(shadowOf(notifications).getNotification(16), "Share Location");
        List<Map<String, String>> answers = standIn.backend.store.list("location_share");
        StandIn.waitFor(() -> !answers.isEmpty());
        // The pressed action answers for u8, the user of the latest push posted under that id.
        assertEquals("u8", answers.get(0).get("requestAcceptedUID"));
    }
}
