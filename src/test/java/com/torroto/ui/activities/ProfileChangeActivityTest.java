/*
 * Exercises the save in ProfileChangeActivity: an edited profile with a new photo, a rejected
 * short name, the other-gender round trip, and the screen opened without a profile. open() fills
 * every field the editor needs, registers its three static listeners and passes the profile in the
 * intent extra "13". The changed list collects each profile the change listener receives. Results
 * are read from the rule user's fields, the backend store and SessionManager.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.RadioButton;

import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.jetpack.entities.ProfileModel;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class ProfileChangeActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Filled by the change listener, so a test can check what the editor reported after a save.
     */
    private final List<ProfileModel> changed = new ArrayList<>();

    private ProfileChangeActivity open() {
        // Signs the rule's user into SessionManager and opens the editor with that profile.
        return open(standIn.signIntoSessionManager());
    }

    private ProfileChangeActivity open(ProfileModel profile) {
        profile.setDob("1990-07-15");
        profile.setBloodGroupId(3);
        profile.setLatitude(12.97);
        profile.setLongitude(77.59);
        profile.setAddressLine("12 MG Road");
        profile.setCity("Bengaluru");
        profile.setState("Karnataka");
        profile.setCountry("India");
        profile.setPinCode("560001");
        // The listeners are static, so each open sets them again and later saves report to this
        // test's list.
        ProfileChangeActivity.setProfileUpdateListener(p -> { });
        ProfileChangeActivity.setProfileChangeListener(changed::add);
        ProfileChangeActivity.setImageListener(image -> { });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileChangeActivity.class).putExtra("13", profile);
        return Robolectric.buildActivity(ProfileChangeActivity.class, intent).setup().get();
    }

    @Test
    public void theEditedProfileAndItsPhotoAreSaved() throws Exception {
        ProfileChangeActivity activity = open();
        ((EditText) activity.findViewById(R.id.id_edit_first)).setText("Meera");
        File photo = File.createTempFile("camera", ".jpg");
        // Four known bytes, so the upload's data can be compared with their Base64 form.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        // Hands the editor the photo's path as a result under request code 121, in the extra
        // imagePath.
        activity.onActivityResult(121, Activity.RESULT_OK, new Intent().putExtra("imagePath", photo.getAbsolutePath()));

        activity.onClickUpdate(null);
        // Each check steps the main looper 100 ms, so work posted back from the save runs while
        // the test waits.
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.isFinishing();
        });

        // The saved profile is the JSON the backend kept under profile. Its thumb points into
        // uploads/, and SessionManager's profile image is set to the same path.
        JSONObject saved = new JSONObject(standIn.user.fields.get("profile"));
        assertEquals("Meera", saved.getString("firstName"));
        assertTrue(saved.getString("thumb").startsWith("uploads/"));
        // NO_WRAP gives Base64 without line breaks, so the comparison with the stored data is
        // exact.
        assertEquals(Base64.encodeToString(new byte[]{1, 2, 3, 4}, Base64.NO_WRAP), standIn.backend.store.list("upload").get(0).get("data"));
        assertEquals(saved.getString("thumb"), SessionManager.getInstance().getProfileImage());
        assertEquals("Meera", changed.get(0).getFirst());
    }

    @Test
    public void aTooShortNameIsNotSent() throws Exception {
        ProfileChangeActivity activity = open();
        ((EditText) activity.findViewById(R.id.id_edit_last)).setText("R");

        // A one-letter last name is rejected, so the update sends nothing.
        activity.onClickUpdate(null);
        // A second for a reply that should not come.
        long end = System.currentTimeMillis() + 1000;
        StandIn.waitFor(() -> System.currentTimeMillis() > end);

        // No profile field on the user and a screen still open together show that nothing was
        // saved.
        assertFalse(standIn.user.fields.containsKey("profile"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aProfileOfOtherGenderIsSavedAsOther() throws Exception {
        ProfileModel profile = standIn.signIntoSessionManager();
        // Gender 4 shows as the other radio button and is sent back unchanged as 4.
        profile.setGender(4);
        ProfileChangeActivity activity = open(profile);
        assertTrue(((RadioButton) activity.findViewById(R.id.id_radio_button_other)).isChecked());
        ((EditText) activity.findViewById(R.id.id_edit_first)).setText("Meera");

        activity.onClickUpdate(null);
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.isFinishing();
        });

        assertEquals(4, new JSONObject(standIn.user.fields.get("profile")).getInt("gender"));
    }

    @Test
    public void withoutAProfileTheScreenClosesAndGoesQuietly() {
        // Without the "13" extra, the editor finishes during setup.
        ActivityController<ProfileChangeActivity> controller = Robolectric.buildActivity(ProfileChangeActivity.class).setup();
        assertTrue(controller.get().isFinishing());

        // Taking the finished screen through pause, stop and destroy must complete even though it
        // never had a profile.
        controller.pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }
}
