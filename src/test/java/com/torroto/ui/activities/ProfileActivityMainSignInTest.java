/*
 * Checks the profile screen for a user signed in through SessionManager. The first test checks
 * that it shows the session profile's blood group. The second checks that an avatar picked in the
 * editor reaches the profile screen, the editor itself and the home drawer header. That test runs
 * the screens in order (home paused in the background, the profile screen, then the editor opened
 * from its change button) and picks through the editor's two dialogs. picture() tells a loaded
 * bitmap from a placeholder.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.activities.home.DashboardHomeActivity;
import com.torroto.jetpack.entities.ProfileModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import session.SessionManager;

/** The profile screen of a user of the main sign-in (Asha Rao, A+), who has no older local data. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityMainSignInTest {

    /**
     * signedIntoSessionManager gives each test a signed-in session profile before any screen is
     * built.
     */
    @Rule
    public StandIn standIn = new StandIn().signedIntoSessionManager();

    @Test
    public void showsTheMainSignInsBloodGroup() {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        assertEquals("A+", ((TextView) activity.findViewById(R.id.id_profile_blood)).getText().toString());
    }

    @Test
    public void anAvatarSetInTheEditorShowsOnTheProfileScreenAndTheDrawerHeader() throws Exception {
        ProfileModel profile = SessionManager.getInstance().profile();
        // The date of birth is saved before any screen is built, so every screen reads the same
        // profile.
        profile.setDob("1990-07-15");
        SessionManager.getInstance().saveProfile(profile);
        // Home is set up and then paused, like a screen left in the background; its header is
        // checked only after it resumes.
        ActivityController<DashboardHomeActivity> home = Robolectric.buildActivity(DashboardHomeActivity.class).setup().pause();
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class).setup();
        screen.get().findViewById(R.id.id_profile_change).performClick();
        // The editor is built from the very intent the change button started, so it gets whatever
        // extras the profile screen passed.
        ProfileChangeActivity editor = Robolectric.buildActivity(ProfileChangeActivity.class, shadowOf(screen.get()).getNextStartedActivity()).setup().get();

        editor.onClickImage(null);
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> avatarOption = new ArrayList<>();
        // The avatar option is located by its label text among the views of the latest dialog.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(avatarOption, editor.getString(R.string.string_button_name_avatar), View.FIND_VIEWS_WITH_TEXT);
        avatarOption.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog avatars = (AlertDialog) ShadowDialog.getLatestDialog();
        // The avatar list fills asynchronously, so all three entries must be present before one is
        // chosen.
        StandIn.waitFor(() -> avatars.getListView().getCount() == 3);
        // Position 1 is the second entry, which is why the saved path ends in avatar2.
        shadowOf(avatars.getListView()).performItemClick(1);
        StandIn.waitFor(() -> picture(screen.get(), R.id.id_profile_image) != null && picture(editor, R.id.id_image) != null);
        // Resuming home is what lets its drawer header pick up the new picture.
        home.resume();
        StandIn.waitFor(() -> picture(home.get(), R.id.id_nav_profile_image) != null);

        assertEquals("avatars/avatar2.png", SessionManager.getInstance().getProfileImage());
        // The stand-in's avatar is 4 px wide; the placeholders are vector drawings.
        assertEquals(4, picture(screen.get(), R.id.id_profile_image).getWidth());
        assertEquals(4, picture(editor, R.id.id_image).getWidth());
        assertEquals(4, picture(home.get(), R.id.id_nav_profile_image).getWidth());
    }

    /** The downloaded picture the view shows, or null while it shows a placeholder. */
    private static Bitmap picture(Activity activity, int id) {
        Drawable drawable = ((ImageView) activity.findViewById(id)).getDrawable();
        // Any drawable that is not a BitmapDrawable counts as a placeholder and gives null.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
