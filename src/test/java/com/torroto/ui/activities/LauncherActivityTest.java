/*
 * Drives the launcher screen under Robolectric through each path it can take on start: the offline
 * retry view, first-launch setup, a failed config download, and the routes a returning user gets
 * depending on consent, onboarding and a saved profile. Each test first seeds the repository and
 * session singletons, then builds the activity. It then steps the main looper's clock and reads
 * which screen the activity asked to start. nextStarted lets a test wait for a start that follows
 * background work without fixing that work's delay.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.activities.home.DashboardHomeActivity;
import com.torroto.openingslider.OpeningSlider;
import com.torroto.utils.myapplication.MyApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import preferences.ProfileRepository;
import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * The rule's backend is what the launcher's config download reaches;
     * aFailedConfigDownloadShowsTheRetryView stops it to force the download to fail.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /** Steps the app's clock until the activity starts another of the app's screens, for at most 10 s. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // 100 rounds of 100 ms of looper time give the 10 s bound. The real 10 ms sleep in each
        // round lets work on other threads finish and post back to the main thread.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Started intents are taken from the queue one at a time. An intent without a
            // component is therefore consumed and skipped, and only the start of a named screen
            // ends the wait.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        // Null when no such start came within the bound; callers then fail on the null intent.
        return null;
    }

    @Test
    public void offlineShowsTheRetryViewAndTryAgainStartsOver() {
        // The active network is read before it is cleared so that it can be put back before the
        // retry. With none set, the launcher treats the device as offline.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_linear_connection).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.id_linear_parent).getVisibility());

        // Connectivity is restored before the click, so the retry gets past the offline check: the
        // retry view hides and the progress view shows while setup starts over.
        shadowOf(manager).setActiveNetworkInfo(network);
        activity.findViewById(R.id.id_button_try_again).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.id_linear_connection).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_linear_progress).getVisibility());
    }

    @Test
    public void firstLaunchStepsConfigLanguagePermissionAndLocationThenRoutesOn() throws Exception {
        // With nothing seeded, the launcher takes the first-launch path.
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // The config download has finished before the language screen starts, which is why
        // isConfigLoaded already holds here.
        Intent language = nextStarted(activity);
        assertEquals(LanguageActivity.class.getName(), language.getComponent().getClassName());
        assertTrue(ProfileRepository.getInstance().isConfigLoaded());

        shadow.receiveResult(language, Activity.RESULT_OK, new Intent());
        // Half a second of looper time lets the launcher move on from the language result to the
        // location permission request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadow.getLastRequestedPermission().requestedPermissions[0]);

        // The user allows the location and turns it on (the host answers the settings check).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The request codes 121 and 2 are passed as the activity reads them. Granting the
        // permissions first makes the grant visible to any check the activity makes itself.
        activity.onRequestPermissionsResult(121, shadow.getLastRequestedPermission().requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        activity.onActivityResult(2, Activity.RESULT_OK, null);

        // After location, the launcher syncs and routes on to the onboarding slider; a last sync
        // time above zero shows that the sync ran.
        Intent next = nextStarted(activity);
        assertEquals(OpeningSlider.class.getName(), next.getComponent().getClassName());
        assertTrue(ProfileRepository.getInstance().getLastSyncTime() > 0);
    }

    @Test
    public void aFailedConfigDownloadShowsTheRetryView() throws Exception {
        // With the backend stopped, the config download the launcher starts fails.
        standIn.backend.stop();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Steps at most 10 s of looper time and stops as soon as the retry view shows.
        for (int i = 0; i < 100 && activity.findViewById(R.id.id_linear_connection).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_linear_connection).getVisibility());
        // No screen may be started after a failed download.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLaterLaunchWithConsentOpensTheHomeAfterOneSecond() {
        // A completed launch, a submitted profile and loaded consent together select the home
        // route.
        ProfileRepository.getInstance().markLaunchComplete();
        SessionManager.getInstance().markProfileSubmitted();
        MyApplication.getInstance().loadConsent();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();

        // At 900 ms nothing has started. After 200 ms more (1100 ms in all) the home screen has
        // started, so the delay lies between the two, and the launcher has finished itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(DashboardHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theOnboardingShowsOnceThenTheSignIn() {
        ProfileRepository.getInstance().markLaunchComplete();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // With the launch complete but the onboarding never shown, the delayed route opens the
        // slider.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent onboarding = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpeningSlider.class.getName(), onboarding.getComponent().getClassName());

        OpeningSlider slider = Robolectric.buildActivity(OpeningSlider.class, onboarding).setup().get();
        // Setting the calling activity lets the slider's result be read back with getResultCode.
        shadowOf(slider).setCallingActivity(activity.getComponentName());
        slider.findViewById(R.id.id_slider_skip).performClick();
        // Handing the slider's result code back to the launcher makes it move on to
        // AccessActivity.
        shadowOf(activity).receiveResult(onboarding, shadowOf(slider).getResultCode(), null);
        assertEquals(AccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A second launcher skips the slider, which shows that skipping it recorded the onboarding
        // as shown.
        LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(AccessActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLaterLaunchWithoutConsentResumesTheSignIn() {
        ProfileRepository.getInstance().markLaunchComplete();
        ProfileRepository.getInstance().setOnboardingShown(true);
        com.torroto.jetpack.entities.ProfileModel profile = new com.torroto.jetpack.entities.ProfileModel();
        profile.setId("7");
        profile.setToken("t");
        SessionManager.getInstance().saveProfile(profile);
        // Seeds a saved profile and the last-screen value 10 that the launcher reads when choosing
        // where to resume.
        SessionManager.getInstance().setLastScreen(10);
        // The VIEW intent's link carries a dashboard path that the launcher saves into the
        // session.
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://donors.example/dashboard/abc"))).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Started intents come out in the order they were started: the verification screen first,
        // then AccessActivity. The verification intent carries the saved profile under the extra
        // "13".
        Intent verification = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(VerificationActivity.class.getName(), verification.getComponent().getClassName());
        assertEquals("7", ((com.torroto.jetpack.entities.ProfileModel) verification.getParcelableExtra("13")).getId());
        // Only the part of the link's path after the dashboard segment is kept under
        // dashboard_path.
        assertEquals("/abc", SessionManager.getInstance().getSessionData().getString("dashboard_path", null));
    }
}
