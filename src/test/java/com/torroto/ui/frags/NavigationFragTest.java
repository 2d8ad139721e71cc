/*
 * Checks the navigation drawer as it sits inside DashboardHomeActivity. Its list is an outer
 * RecyclerView of sections, each holding an inner RecyclerView of rows. rows lays the outer list
 * out at a fixed size, drains whatever the home started by itself, and flattens the visible rows
 * in order. opened turns each started intent into a short string. The tests tap rows and compare
 * those strings, follow sign-out through to the launcher, and check that an offline tap starts
 * nothing.
 */
package com.torroto.ui.frags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.activities.home.DashboardHomeActivity;
import com.torroto.jetpack.entities.ProfileModel;
import com.torroto.sharedpreferences.AppLoginSession;
import com.torroto.ui.activities.AccessActivity;
import com.torroto.ui.activities.LauncherActivity;
import com.torroto.utils.myapplication.MyApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import preferences.ProfileRepository;
import session.SessionManager;

/** The drawer as the home hosts it. */
@RunWith(RobolectricTestRunner.class)
public class NavigationFragTest {

    /**
     * Signs in through the login session, which the home requires before it will open and stay
     * open.
     */
    @Rule
    public StandIn standIn = new StandIn().signedIntoLoginSession();

    /**
     * Set by rows() or by a test; rows and the assertions read started activities from this
     * instance.
     */
    private DashboardHomeActivity home;

    /** The drawer's rows, section by section, laid out so each can be tapped. */
    private List<View> rows() {
        // Each call builds a fresh home, so started-activity queues never carry over between
        // calls.
        home = Robolectric.buildActivity(DashboardHomeActivity.class).setup().get();
        // 4000 pixels is tall enough for every section to be laid out at once, so all rows exist.
        return rows(home.findViewById(R.id.id_navigation).findViewById(R.id.id_recycler_view), 4000);
    }

    /** The rows the drawer's list shows at the given height. */
    private List<View> rows(RecyclerView sections, int height) {
        // EXACTLY specs fix the size, so the number of rows laid out depends only on the given
        // height.
        sections.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        sections.layout(0, 0, 480, height);
        // Runs posted work, such as inner lists filling, before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes one intent per call, so looping until null empties the
        // queue.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // What the home starts on its own is not the drawer's doing.
        }
        // Rows come section by section in display order; only laid-out children count, so a short
        // list yields fewer rows.
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < sections.getChildCount(); i++) {
            RecyclerView items = sections.getChildAt(i).findViewById(R.id.id_recycler_view);
            for (int j = 0; j < items.getChildCount(); j++) {
                rows.add(items.getChildAt(j).findViewById(R.id.id_parent));
            }
        }
        return rows;
    }

    /**
     * Example: a ContactUsActivity intent with extra "10" set to "Feedback" gives
     * ".ui.activities.ContactUsActivity 10=Feedback". An action intent without data gives
     * "<action> null", because concatenating a null data string writes "null".
     */
    private static String opened(Intent intent) {
        if (intent == null) {
            return null;
        }
        // getShortClassName starts with a dot when the class sits under the app's package, as the
        // expected strings show.
        String target = intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction() + " " + intent.getDataString();
        for (String extra : new String[]{"14", "10"}) {
            if (intent.hasExtra(extra)) {
                target += " " + extra + "=" + intent.getExtras().get(extra);
            }
        }
        return target;
    }

    @Test
    public void theHomesMenuButtonOpensTheDrawer() {
        // visible() attaches the window, which the drawing below needs.
        home = Robolectric.buildActivity(DashboardHomeActivity.class).setup().visible().get();
        ArrayList<View> button = new ArrayList<>();
        // The toolbar's drawer toggle is found by its content description, the drawer_open string.
        home.findViewById(R.id.id_toolbar).findViewsWithText(button, home.getString(R.string.drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

        button.get(0).performClick();
        // The drawer slides in as frames are drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // 40 frames of 20 ms give the slide-in animation 800 ms to finish.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            home.getWindow().getDecorView().draw(canvas);
        }

        assertTrue(((DrawerLayout) home.findViewById(R.id.id_drawer)).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void eachEntryOpensItsScreen() {
        List<View> rows = rows();
        String[] expected = {
                ".ui.activities.ProfileActivity", ".ui.activities.RequestOtherActivity 14=1", ".ui.activities.RequestOtherActivity 14=0",
                ".ui.activities.HBActivity",
                "android.intent.action.VIEW http://pages.razorpay.com/example-donate", ".ui.activities.UserSapActivity", "android.intent.action.CHOOSER null",
                ".ui.activities.ParentSettingActivity", ".ui.activities.ContactUsActivity 10=Feedback", ".ui.activities.ContactUsActivity 10=Delete account",
                ".ui.activities.TeamActivity", ".ui.activities.AboutUsActivity",
                "android.intent.action.VIEW market://details?id=com.torroto", "android.intent.action.VIEW https://www.app.example/privacy-policy"};
        // One row more than expected: the last row is sign-out, which opens a dialog and is
        // covered by its own test.
        assertEquals(expected.length + 1, rows.size());
        for (int i = 0; i < expected.length; i++) {
            // Each tap must start exactly one intent; reading it removes it, so the next row's
            // check sees only its own.
            rows.get(i).performClick();
            assertEquals("row " + i, expected[i], opened(shadowOf(home).getNextStartedActivity()));
        }
    }

    @Test
    public void aScrolledDrawerKeepsEachSectionsEntries() {
        home = Robolectric.buildActivity(DashboardHomeActivity.class).setup().get();
        RecyclerView sections = home.findViewById(R.id.id_navigation).findViewById(R.id.id_recycler_view);
        // Scrolled down and up again, refreshed at each step as an opening drawer refreshes it.
        for (int step : new int[]{400, 400, 400, -400, -400, -400}) {
            rows(sections, 300);
            sections.scrollBy(0, step);
            sections.getAdapter().notifyDataSetChanged();
        }

        // Back at the top, the first visible row must again be the profile entry.
        rows(sections, 300).get(0).performClick();

        assertEquals(".ui.activities.ProfileActivity", opened(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void signOutClearsTheSessionAndReturnsToSignIn() {
        // Fills the session, consent and launch flags so that sign-out has state to clear.
        ProfileModel profile = new ProfileModel();
        profile.setId(standIn.user.id);
        profile.setToken(standIn.user.token);
        SessionManager.getInstance().saveProfile(profile);
        SessionManager.getInstance().markProfileSubmitted();
        MyApplication.getInstance().loadConsent();
        ProfileRepository.getInstance().markLaunchComplete();
        ProfileRepository.getInstance().setOnboardingShown(true);
        List<View> rows = rows();

        // The last row is sign-out, which asks for confirmation before acting.
        rows.get(rows.size() - 1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SessionManager.getInstance().isLoggedIn());
        // The login session is cleared as well as SessionManager.
        assertFalse(new AppLoginSession(RuntimeEnvironment.getApplication()).CheckForFinishLogin());
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(home.isFinishing());
        // In the same process, the launcher routes the signed-out user to sign-in.
        LauncherActivity next = Robolectric.buildActivity(LauncherActivity.class, launcher).setup().get();
        // Advances the clock 1.1 seconds, so any delayed routing the launcher posts within that
        // time runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(AccessActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutANetworkATapOpensNothing() {
        List<View> rows = rows();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network info, the device counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        rows.get(0).performClick();

        // Offline, the tap starts no screen at all.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
