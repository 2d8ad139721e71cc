/*
 * Checks the profile screen for a user of AppLoginSession. It covers the fields the screen fills
 * from that session, the edit and sign-out buttons, the round trip through ProfileChangeActivity
 * when a SessionManager profile is also present, and the screen closing itself when no one is
 * signed in. Each test seeds the session before building the activity, since the screen reads it
 * while being set up. text() reads the shown text of a TextView by its id.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.activities.profile.fragments.ChangeProfileActivity;
import com.torroto.jetpack.entities.ProfileModel;
import com.torroto.sharedpreferences.AppLoginSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * signedIntoLoginSession signs each test into AppLoginSession before it runs.
     */
    @Rule
    public StandIn standIn = new StandIn().signedIntoLoginSession();

    @Test
    public void showsTheSignedInProfileOpensItsEditorAndSignsOut() {
        // The address must be saved before the activity is built. The screen joins its parts with
        // a comma and a space, in the order address line, city, state, country, pin code.
        new AppLoginSession(RuntimeEnvironment.getApplication()).createAddress("12 Hill Road", "400001", "India", "Maharashtra", "Mumbai");

        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        assertEquals("Ravi Kumar", text(activity, R.id.id_profile_name));
        assertEquals("+919876543210", text(activity, R.id.id_profile_contact));
        assertEquals("ravi@example.org", text(activity, R.id.id_profile_email));
        assertEquals("A+", text(activity, R.id.id_profile_blood));
        assertEquals("12 Hill Road, Mumbai, Maharashtra, India, 400001", text(activity, R.id.id_profile_address));

        // For this sign-in the change button is hidden, and the edit button opens
        // ChangeProfileActivity instead.
        assertEquals(View.GONE, activity.findViewById(R.id.id_profile_change).getVisibility());
        activity.findViewById(R.id.id_profile_edit).performClick();
        assertEquals(ChangeProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Signing out finishes the screen with RESULT_OK and an extra "14" of 1, and signs out of
        // both AppLoginSession and SessionManager.
        activity.findViewById(R.id.id_profile_logout).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("14", -1));
        assertFalse(new AppLoginSession(RuntimeEnvironment.getApplication()).CheckForFinishLogin());
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    @Test
    public void theMainProfileEditorSavesAndTheScreenShowsTheChange() throws Exception {
        // A full SessionManager profile that carries the rule user's id and token, so that the
        // editor's save applies to that user's fields.
        ProfileModel profile = new ProfileModel();
        profile.setId(standIn.user.id);
        profile.setToken(standIn.user.token);
        profile.setFirst("Ravi");
        profile.setLast("Kumar");
        profile.setDob("1990-07-15");
        profile.setBloodGroupId(1);
        profile.setAddressLine("12 Hill Road");
        profile.setCity("Mumbai");
        profile.setState("Maharashtra");
        profile.setCountry("India");
        profile.setPinCode("400001");
        profile.setLatitude(19.07);
        profile.setLongitude(72.87);
        SessionManager.getInstance().saveProfile(profile);
        // The drawer that hosts this screen's opener sets the editor's image listener.
        ProfileChangeActivity.setImageListener(image -> { });
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();

        // With a session profile saved, the change button opens ProfileChangeActivity.
        controller.get().findViewById(R.id.id_profile_change).performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        ProfileChangeActivity editor = Robolectric.buildActivity(ProfileChangeActivity.class, started).setup().get();
        ((EditText) editor.findViewById(R.id.id_edit_first)).setText("Ravindra");
        editor.onClickUpdate(null);
        // The editor finishes once the update is done, so the test waits for that before checking
        // the profile screen.
        StandIn.waitFor(editor::isFinishing);
        // Pausing and then resuming makes the profile screen read the saved profile again; the
        // name shows as first and last name joined by a space.
        controller.pause().resume();

        assertTrue(editor.isFinishing());
        assertEquals("Ravindra Kumar", text(controller.get(), R.id.id_profile_name));
        assertEquals("12 Hill Road, Mumbai, Maharashtra, India, 400001", text(controller.get(), R.id.id_profile_address));
    }

    @Test
    public void closesWhenNobodyIsSignedIn() {
        // With AppLoginSession signed out, the screen finishes during setup.
        new AppLoginSession(RuntimeEnvironment.getApplication()).Logout();

        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        assertTrue(activity.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
