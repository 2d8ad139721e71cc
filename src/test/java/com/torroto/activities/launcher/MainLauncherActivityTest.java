/*
 * Checks where the launcher sends the user once its splash delay has passed, by building each
 * activity with Robolectric and reading the intents it starts. route advances the main looper by
 * two seconds and returns the next started class. A new launcher is built for each check. The
 * routing test depends on state that carries over between launches in one application: the first
 * launch shows the opening slider, skipping the slides changes that, and after that the login
 * session chooses between home and login. The offline test clears the active network and expects
 * the retry view. It then restores the network and checks that the retry both starts the service
 * and routes.
 */
package com.torroto.activities.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.activities.home.DashboardHomeActivity;
import com.torroto.activities.log.LoginActivity;
import com.torroto.openingslider.OpeningSlider;
import com.torroto.sharedpreferences.AppLoginSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainLauncherActivityTest {

    /**
     * The rule signs a user into the login session before each test, so once the slides are done a
     * launch goes home until Logout is called.
     */
    @Rule
    public StandIn standIn = new StandIn().signedIntoLoginSession();

    /** The screen the launcher opens after its splash. */
    private static String route(Activity launcher) {
        // The main looper is paused, so nothing runs until it is advanced. Without idling past the
        // delay no activity has been started, getNextStartedActivity returns null and the next
        // line throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Skipping the slides also asserts that the slider itself hands over to login. The next launch
     * in the routing test expects home rather than the slider, so it relies on this skip having
     * been recorded.
     */
    private static void finishSlides() {
        Activity slider = Robolectric.buildActivity(OpeningSlider.class).setup().get();
        slider.findViewById(R.id.id_slider_skip).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(slider).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void routesByFirstLaunchAndSession() {
        // The three launches must run in this order: the first goes to the slider, the one after
        // finishSlides goes to home under the rule's session, and the one after Logout goes to
        // login.
        assertEquals(OpeningSlider.class.getName(), route(Robolectric.buildActivity(MainLauncherActivity.class).setup().get()));
        finishSlides();
        assertEquals(DashboardHomeActivity.class.getName(), route(Robolectric.buildActivity(MainLauncherActivity.class).setup().get()));
        new AppLoginSession(RuntimeEnvironment.getApplication()).Logout();
        assertEquals(LoginActivity.class.getName(), route(Robolectric.buildActivity(MainLauncherActivity.class).setup().get()));
    }

    @Test
    public void offlineShowsRetryAndRoutesOnceOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // The original network info is kept first, so it can be put back for the retry; a null
        // active network is what the launcher must read as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity launcher = Robolectric.buildActivity(MainLauncherActivity.class).setup().get();
        // The same two-second idle that route uses is done here, but with no network the launcher
        // must show the no-internet view and start nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.id_no_internet_view).getVisibility());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // The network is restored before the click because the try-again handler must see a
        // connection in order to continue.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        launcher.findViewById(R.id.id_try_again_button).performClick();
        // The service is matched by its class name as a string and its component is checked for
        // null first, because not every started service intent need carry one.
        assertTrue(shadowOf(launcher).getAllStartedServices().stream().anyMatch(service -> service.getComponent() != null
                && service.getComponent().getClassName().equals("com.torroto.service.BloodService")));
        // This launcher was built before any slides were finished, so once online it still routes
        // to the slider.
        assertEquals(OpeningSlider.class.getName(), route(launcher));
    }
}
