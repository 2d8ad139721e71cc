/*
 * Tests the notification polling path: a boot broadcast to StartService starts
 * NotificationMainService, which fetches the user's unread notifications with the session's token,
 * posts each one, marks it read in the store, and stops itself. setUp seeds one unread
 * notification for the test user; poll writes the session with the chosen token, delivers the
 * broadcast, runs the started service and asserts that it stopped. Other tests cover a refused
 * token, the next poll scheduled on destroy, a service created without a network, and the end of
 * its worker thread.
 */
package com.torroto.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.torroto.StandIn;
import com.torroto.sharedpreferences.AppLoginSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class NotificationMainServiceTest {

    @Rule
    public StandIn standIn = new StandIn();
    private Store.User user;
    private Map<String, String> note;
    private Application app;

    @Before
    public void setUp() throws Exception {
        user = standIn.user;
        note = new ConcurrentHashMap<>();
        note.put("id", "41");
        // The notification belongs to the test user and has no "read" entry until the service
        // marks it.
        note.put("userid", user.id);
        note.put("title", "Blood needed");
        note.put("description", "O+ needed at City Hospital");
        standIn.backend.store.list("notification").add(note);
        app = RuntimeEnvironment.getApplication();
    }

    /** Delivers a broadcast to StartService and runs the service it starts until it stops itself. */
    private ServiceController<NotificationMainService> poll(String token) throws InterruptedException {
        // The service sends the token written here, so passing a stale one makes the backend
        // refuse the request.
        new AppLoginSession(app).createUserIdSession(user.id, token, "secret1");
        // StartService answers this broadcast by starting a service; the next line confirms which
        // one.
        new StartService().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationMainService.class.getName(), started.getComponent().getClassName());
        // Built from the started intent, so the service gets whatever extras StartService added.
        ServiceController<NotificationMainService> controller = Robolectric.buildService(NotificationMainService.class, started).create().startCommand(0, 1);
        // Up to 400 rounds of 25 ms, about 10 seconds; the assertion after the loop turns a
        // timeout into a failure.
        for (int i = 0; i < 400 && !shadowOf(controller.get()).isStoppedBySelf(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        return controller;
    }

    @Test
    public void postsUnreadNotificationsMarksThemReadAndPollsAgainLater() throws Exception {
        ServiceController<NotificationMainService> controller = poll(user.token);

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Blood needed", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("O+ needed at City Hospital", shadowOf(posted.get(0)).getContentText().toString());
        // The store's notification now carries read "1".
        assertEquals("1", note.get("read"));
        assertNotNull(new AppLoginSession(app).getServiceSession().get("USER_SERVICE_NOTI"));

        controller.destroy();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Destroying schedules the next poll; its trigger time minus now must lie between 29 and
        // 30 minutes, 1,740,000 to 1,800,000 ms, allowing for time passed since scheduling.
        long next = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        assertTrue(next > 29 * 60 * 1000 && next <= 30 * 60 * 1000);

        // The receiver's yes action answers with the "CALLED" toast.
        new NotificationReceiver().onReceive(app, new Intent(NotificationReceiver.YES_ACTION));
        assertEquals("CALLED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedTokenPostsNothingAndLeavesTheNotificationUnread() throws Exception {
        poll("stale-token");

        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
        // The notification stays unread, yet the service session entry below is still written.
        assertEquals(null, note.get("read"));
        assertNotNull(new AppLoginSession(app).getServiceSession().get("USER_SERVICE_NOTI"));
    }

    @Test
    public void aServiceCreatedOfflinePollsOnceTheConnectionIsBack() throws Exception {
        new AppLoginSession(app).createUserIdSession(user.id, user.token, "secret1");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network at create, the service starts offline; restoring it before
        // startCommand checks that the poll still runs.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ServiceController<NotificationMainService> controller = Robolectric.buildService(NotificationMainService.class).create();

        shadowOf(connectivity).setActiveNetworkInfo(online);
        controller.startCommand(0, 1);
        for (int i = 0; i < 400 && !shadowOf(controller.get()).isStoppedBySelf(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertEquals("1", note.get("read"));
    }

    @Test
    public void destroyingTheServiceEndsItsWorkerThread() throws Exception {
        ServiceController<NotificationMainService> controller = poll(user.token);
        // mServiceHandler is cast to Handler to reach its looper's thread, which the test expects
        // to end on destroy.
        Thread worker = ((Handler) controller.get().mServiceHandler).getLooper().getThread();

        controller.destroy();
        // Waits at most 5 seconds for that thread to end.
        worker.join(5000);

        assertFalse(worker.isAlive());
    }
}
