package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.torroto.StandIn;
import com.torroto.activities.home.DashboardHomeActivity;
import com.torroto.jetpack.entities.ProfileModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class DeepLauncherActivityTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoLoginSession();

    private DeepLauncherActivity open(String link) {
        ProfileModel profile = new ProfileModel();
        profile.setId(standIn.user.id);
        profile.setToken(standIn.user.token);
        SessionManager.getInstance().saveProfile(profile);
        DeepLauncherActivity activity = Robolectric.buildActivity(DeepLauncherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return activity;
    }

    @Test
    public void aDashboardLinkOpensTheHomeWithItsRequestAndPlace() throws Exception {
        DeepLauncherActivity activity = open("http://www.app.example/dashboard?source=whatsapp&shareUID=s1&id=r42&loc=12.5,77.6");

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashboardHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("r42", home.getStringExtra("1"));
        assertEquals(12.5, home.getDoubleExtra("22", 0), 0);
        assertEquals(77.6, home.getDoubleExtra("23", 0), 0);
        StandIn.waitFor(() -> !standIn.backend.store.list("share_open").isEmpty());
        assertEquals("whatsapp", standIn.backend.store.list("share_open").get(0).get("source"));
    }

    @Test
    public void aPostLinkOpensItsRequest() throws Exception {
        standIn.add("blood_request", "UID", "r7", "status", "1",
                "json", "{\"UID\":\"r7\",\"latitude\":28.6,\"longitude\":77.2}");
        DeepLauncherActivity activity = open("http://www.app.example/post/r7");

        Intent[] home = new Intent[1];
        StandIn.waitFor(() -> (home[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("r7", home[0].getStringExtra("1"));
        assertEquals(28.6, home[0].getDoubleExtra("22", 0), 0);
    }

    @Test
    public void aClosedRequestsLinkShowsTheMessage() throws Exception {
        DeepLauncherActivity activity = open("http://www.app.example/post/gone/");

        StandIn.waitFor(activity::isFinishing);
        assertEquals("Request you are looking for may be close or not active!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
