/*
 * Exercises the request chat screen against the rule's backend. It covers paging of stored
 * messages, sending online and offline, a push from the open chat's partner, the partner's
 * last-active time, and the status poll across pause and resume. setUp adds a second user as the
 * chat partner and prepares the signed-in user's session and consent, and openChat opens the
 * screen on that partner. send and upload run the message upload off the main thread, and row()
 * reads one list row's message and status.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.jetpack.entities.MessageModel;
import com.torroto.jetpack.entities.RequestUserModel;
import com.torroto.jetpack.room.DatabaseBuilder;
import com.torroto.services.OffMainThread;
import com.torroto.services.get.MyFirebaseMessagingService;
import com.torroto.services.post.UploadMessageData;
import com.torroto.utils.myapplication.MyApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Store;
import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class RequestChatActivityTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoSessionManager();
    /**
     * The chat partner, created fresh for each test.
     */
    private Store.User ravi;

    @Before
    public void setUp() {
        ravi = standIn.newUser("Ravi", "Kumar");
        // A submitted profile and loaded consent are set before any chat opens.
        SessionManager.getInstance().markProfileSubmitted();
        MyApplication.getApplicationInstance().loadConsent();
    }

    private RequestChatActivity openChat() throws Exception {
        RequestUserModel user = new RequestUserModel();
        user.setUserId(ravi.id);
        user.setFirstName("Ravi");
        user.setLastName("Kumar");
        RequestChatActivity activity = Robolectric.buildActivity(RequestChatActivity.class, new Intent()
                .putExtra("1", ravi.id).putExtra("13", user)).setup().get();
        // Idling runs the work the screen posted while it was being set up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Types the text, sends it, and runs the upload the screen starts (off the main thread, as a service does). */
    private void send(RequestChatActivity activity, String text) throws Exception {
        ((TextView) activity.findViewById(R.id.id_edit_message)).setText(text);
        activity.findViewById(R.id.id_image_submit).performClick();
        // Waits until the screen has started its upload service. That service is never run, so
        // upload() does its work in its place.
        StandIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        upload();
    }

    private static void upload() throws Exception {
        OffMainThread.runOffMain(() -> new UploadMessageData().uploadPendingMessages());
    }

    private static String row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(0, 0);
        // A tall layout after the scroll makes the RecyclerView bind a holder for the position, so
        // findViewHolderForAdapterPosition finds one.
        list.layout(0, 0, 1000, 5000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The row reads as the message, a space, then the status, e.g. "On my way Sent".
        return ((TextView) holder.itemView.findViewById(R.id.id_text_message)).getText() + " "
                + ((TextView) holder.itemView.findViewById(R.id.id_text_status)).getText();
    }

    @Test
    public void olderMessagesArePagedTheServersAreReceivedAndOneSent() throws Exception {
        // 120 stored messages from the partner, more than the first page of 100 holds.
        MessageModel[] old = new MessageModel[120];
        for (int i = 0; i < old.length; i++) {
            old[i] = new MessageModel();
            old[i].setUserId(ravi.id);
            old[i].setMessage("old " + i);
            old[i].setMessageBy(2);
            old[i].setStatus(3);
            old[i].setTimeStamp("2026-12-01 10:00:00");
        }
        // Saved on a worker thread and awaited with get(), so the messages are in the database
        // before the screen opens.
        Executors.newSingleThreadExecutor().submit(() -> DatabaseBuilder.getInstance().chatDao().saveMessages(old)).get();
        // One more message from the partner sits on the server, and the screen receives it when it
        // opens.
        standIn.post(ravi, "/api/userrequest/sendmessage", "requestAcceptedUID=" + standIn.user.id + "&message=Hello");

        RequestChatActivity activity = openChat();
        RecyclerView list = activity.findViewById(R.id.id_recycler_view);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 100);
        assertEquals(100, list.getAdapter().getItemCount());

        // Scrolling to the last of the first 100 rows loads the rest: 20 older stored messages
        // plus the server's one make 121.
        list.scrollToPosition(99);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 121);
        assertEquals(121, list.getAdapter().getItemCount());
        // Position 0 holds the newest message, the server's. Only its text and the following space
        // are compared, not its status.
        assertEquals("Hello ", row(list, 0).substring(0, 6));

        send(activity, "On my way");
        StandIn.waitFor(() -> row(list, 0).endsWith("Sent"));
        assertEquals("On my way Sent", row(list, 0));
        // Index 1, because the partner's message posted earlier is the first in the store.
        Map<String, String> sent = standIn.backend.store.list("message").get(1);
        assertEquals(standIn.user.id + " " + ravi.id + " On my way", sent.get("from") + " " + sent.get("to") + " " + sent.get("message"));
    }

    @Test
    public void aMessageSentOfflineStaysPendingAndGoesOnceOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the send stays local.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RequestChatActivity activity = openChat();
        RecyclerView list = activity.findViewById(R.id.id_recycler_view);

        send(activity, "Are you there?");
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The message shows as Sending, and the store holds no message yet.
        assertEquals("Are you there? Sending", row(list, 0));
        assertEquals(0, standIn.backend.store.list("message").size());

        // Back online, one upload pass sends the pending message and its row turns to Sent.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        upload();
        StandIn.waitFor(() -> row(list, 0).endsWith("Sent"));
        assertEquals("Are you there? Sent", row(list, 0));
        List<Map<String, String>> sent = standIn.backend.store.list("message");
        assertEquals("Are you there? " + ravi.id, sent.get(0).get("message") + " " + sent.get(0).get("to"));
    }

    @Test
    public void aPushFromTheOpenChatsUserShowsInTheChatAtOnce() throws Exception {
        RequestChatActivity activity = openChat();
        RecyclerView list = activity.findViewById(R.id.id_recycler_view);
        // A service instance is created directly, so its onMessageReceived can be called with a
        // built message.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        RemoteMessage push = new RemoteMessage.Builder("sender@gcm.googleapis.com").addData("tag", "12")
                .addData("message", "Leaving now").addData("messageId", "m9")
                .addData("timeStamp", "2026-12-15 10:00:00").addData("requestAcceptedUID", ravi.id).build();

        // Delivered off the main thread, where FirebaseMessagingService delivers pushes.
        OffMainThread.runOffMain(() -> service.onMessageReceived(push));
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 1);

        // A message from the partner of the open chat is added at once and shown as Seen.
        assertEquals("Leaving now Seen", row(list, 0));
    }

    @Test
    public void aPartnerLastActiveEarlierShowsTheTimeSince() throws Exception {
        // Sets the partner's last-active time to two hours (7,200,000 ms) before now, in the
        // server's timestamp format.
        ravi.fields.put("onlineTimeStamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - 2 * 60 * 60 * 1000L)));
        RequestChatActivity activity = openChat();
        TextView time = activity.findViewById(R.id.id_text_time);

        StandIn.waitFor(() -> time.getText().length() > 0);

        assertEquals("Active : 2 hours ago", time.getText().toString());
    }

    @Test
    public void theStatusPollStopsWhileTheScreenIsPausedAndGoesOnWhenResumed() throws Exception {
        AtomicInteger polls = new AtomicInteger();
        // Counts every status request and answers each with the same status.
        standIn.backend.route("/api/userrequest/userstatus", call -> {
            polls.incrementAndGet();
            return "{\"status\":true,\"data\":{\"onlineTimeStamp\":\"null\",\"hasMessageEnable\":1,\"locationShare\":1}}";
        });
        // Only the partner's id is given here, without a partner model.
        ActivityController<RequestChatActivity> chat = Robolectric.buildActivity(RequestChatActivity.class,
                new Intent().putExtra("1", ravi.id)).setup();
        // Three seconds of looper time let the screen send its first status request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Paused while the first refresh is still on its way.
        chat.pause();

        // Waits for a second poll that must not come while the screen is paused, so the count
        // stays at 1.
        StandIn.waitFor(() -> polls.get() > 1);
        assertEquals(1, polls.get());

        chat.resume();
        // After resuming, polling goes on and a second request arrives.
        StandIn.waitFor(() -> polls.get() > 1);
        assertEquals(2, polls.get());
    }
}
