/*
 * Opens the deep-link launcher with ACTION_VIEW links and checks where each leads. A /dashboard
 * link starts the home screen with the request id and coordinates from its query, and records the
 * share source. A /post/<id> link looks the request up in the backend and starts the next screen;
 * an id with no request ends in a toast. postLink seeds one open request and returns the intent
 * the launcher starts, which two tests feed onward to follow the route.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.activities.home.DashboardHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import preferences.ProfileRepository;
import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class DeepLauncherActivityTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoSessionManager();

    private DeepLauncherActivity open(String link) {
        DeepLauncherActivity activity = Robolectric.buildActivity(DeepLauncherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // Advances the main looper 2000 ms so delayed work posted during setup has run before the
        // caller reads started activities.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return activity;
    }

    @Test
    public void aDashboardLinkOpensTheHomeWithItsRequestAndPlace() throws Exception {
        DeepLauncherActivity activity = open("http://www.app.example/dashboard?source=whatsapp&shareUID=s1&id=r42&loc=12.5,77.6");

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardHomeActivity.class.getName(), home.getComponent().getClassName());
        // id=r42 arrives under extra "1", and loc=12.5,77.6 is split at the comma into doubles
        // under "22" and "23"; delta 0 demands exact values.
        assertEquals("r42", home.getStringExtra("1"));
        assertEquals(12.5, home.getDoubleExtra("22", 0), 0);
        assertEquals(77.6, home.getDoubleExtra("23", 0), 0);
        // The share_open record arrives asynchronously, so it is awaited before its source is
        // read.
        StandIn.waitFor(() -> !standIn.backend.store.list("share_open").isEmpty());
        assertEquals("whatsapp", standIn.backend.store.list("share_open").get(0).get("source"));
    }

    /** An open request at City Hospital, and the screen a /post/ link to it starts. */
    private Intent postLink() throws InterruptedException {
        // The request's display fields sit in the json string; UID and status are stored as
        // separate fields beside it.
        standIn.add("blood_request", "UID", "r7", "status", "1", "json", "{\"UID\":\"r7\",\"hospitalName\":\"City Hospital\","
                + "\"addressLine\":\"12 Hill Road\",\"bloodGroupId\":1,\"totalUnits\":2,\"remainingUnits\":2}");
        DeepLauncherActivity activity = open("http://www.app.example/post/r7/");
        // A one-element array lets the lambda keep the intent. getNextStartedActivity removes it
        // from the queue, so a second call would not return it.
        Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void signedInAPostLinkShowsItsRequestInTheHome() throws Exception {
        Robolectric.buildActivity(DashboardHomeActivity.class, postLink()).setup();
        // Waits for a dialog holding the street view, so the wait does not stop at a dialog of
        // another layout.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_street) != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Street joins hospitalName and addressLine with ", ", and bloodGroupId 1 shows as A+.
        assertEquals("City Hospital, 12 Hill Road", ((TextView) dialog.findViewById(R.id.id_dialog_street)).getText().toString());
        assertEquals("Blood Unit : 2", ((TextView) dialog.findViewById(R.id.id_dialog_blood_unit)).getText().toString());
        assertEquals("Blood Group : A+", ((TextView) dialog.findViewById(R.id.id_dialog_blood_group)).getText().toString());
    }

    @Test
    public void signedOutAPostLinkReachesTheSignIn() throws Exception {
        // Clears the session and marks launch and onboarding done, so the launcher is expected to
        // go straight to AccessActivity.
        SessionManager.getInstance().clear();
        ProfileRepository.getInstance().markLaunchComplete();
        ProfileRepository.getInstance().setOnboardingShown(true);

        Intent next = postLink();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
        // Advances 1100 ms so the launcher's posted work has run before its started screen is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        assertEquals(AccessActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClosedRequestsLinkShowsTheMessage() throws Exception {
        DeepLauncherActivity activity = open("http://www.app.example/post/gone/");

        // No "gone" request is stored, so the lookup fails and the screen finishes without
        // starting anything.
        StandIn.waitFor(activity::isFinishing);
        assertEquals("Request you are looking for may be close or not active!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPostLinkWithoutTheTrailingSlashOpensItsRequest() throws Exception {
        standIn.add("blood_request", "UID", "r7", "status", "1", "json", "{\"UID\":\"r7\",\"hospitalName\":\"City Hospital\"}");
        // Same route as postLink but without the trailing slash; the id must still come out as r7.
        DeepLauncherActivity activity = open("http://www.app.example/post/r7");
        Intent[] next = new Intent[1];
        StandIn.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals("r7", next[0].getStringExtra("1"));
    }
}
