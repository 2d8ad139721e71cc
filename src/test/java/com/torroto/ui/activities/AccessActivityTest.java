/*
 * Drives AccessActivity against the StandIn rule's backend. A valid number makes the backend give
 * that user an OTP and opens VerificationActivity, with a ProfileModel under extra "13". RESULT_OK
 * coming back from that screen opens DashboardHomeActivity and records the profile in
 * ProfileRepository. The tests also cover a refused number, the recent-profile list read from
 * ProfileRepository, and the terms and privacy spans. The next activity starts asynchronously
 * after the submit, so tests that submit wait for it through verificationStarted.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.jetpack.entities.ProfileModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import backend.Store;
import preferences.ProfileRepository;

@RunWith(RobolectricTestRunner.class)
public class AccessActivityTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Polls until the activity has started something. The intent is saved through a one-element
     * array because a lambda can only write to an effectively final holder. getNextStartedActivity
     * consumes the intent, so it must be kept on the first non-null read.
     */
    private static Intent verificationStarted(AccessActivity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        StandIn.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void aPhoneNumberWithItsCountryCodeGetsAnOtp() throws Exception {
        AccessActivity activity = Robolectric.buildActivity(AccessActivity.class).setup().get();
        // With nothing typed the country code shows +91, so the number sent below is that code
        // plus the ten digits.
        assertEquals("+91", ((TextView) activity.findViewById(R.id.id_country_code)).getText().toString());

        ((EditText) activity.findViewById(R.id.id_edit_number)).setText("9876543210");
        activity.findViewById(R.id.id_button_submit).performClick();

        Intent verification = verificationStarted(activity);
        assertEquals(VerificationActivity.class.getName(), verification.getComponent().getClassName());
        // The backend keys the user by code and number with no space: +91 and 9876543210 give
        // +919876543210.
        Store.User user = standIn.backend.store.findUser("mobile", "+919876543210");
        assertNotNull(user.otp);
        // The profile carries the backend's user id and the numeric code 91, not the "+91" text
        // shown on screen.
        ProfileModel profile = verification.getParcelableExtra("13");
        assertEquals(user.id, profile.getId());
        assertEquals(91, profile.getCountryCode());
    }

    @Test
    public void theOtpScreenShowsTheNumberTypedNotThePreviousUsers() throws Exception {
        ProfileModel previous = new ProfileModel();
        previous.setCountryCode(44);
        previous.setMobileNumber("7700900123");
        // A different profile goes into SessionManager first, so the check below fails if the
        // verification screen shows the session's number instead of the one just typed.
        session.SessionManager.getInstance().saveProfile(previous);
        AccessActivity activity = Robolectric.buildActivity(AccessActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.id_edit_number)).setText("9876543210");
        activity.findViewById(R.id.id_button_submit).performClick();

        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, verificationStarted(activity)).setup().get();

        // Shown as the code and the number, separated by one space.
        assertEquals("+91 9876543210", ((TextView) verification.findViewById(R.id.id_text_number)).getText().toString());
    }

    @Test
    public void afterTheVerificationTheHomeOpensAndTheProfileIsRemembered() throws Exception {
        AccessActivity activity = Robolectric.buildActivity(AccessActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.id_edit_number)).setText("9876543210");
        activity.findViewById(R.id.id_button_submit).performClick();
        Intent verification = verificationStarted(activity);
        // The verification screen signed the user in and loaded the profile.
        ProfileModel signedIn = verification.getParcelableExtra("13");
        signedIn.setToken("token-1");
        signedIn.setFirst("Asha");
        session.SessionManager.getInstance().saveProfile(signedIn);

        // Delivers RESULT_OK as the finished verification screen would. The activity then opens
        // the home screen and finishes itself.
        shadowOf(activity).receiveResult(verification, android.app.Activity.RESULT_OK, null);

        assertEquals(com.torroto.activities.home.DashboardHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("token-1", session.SessionManager.getInstance().getToken());
        // After the result, ProfileRepository lists the signed-in number first.
        assertEquals("9876543210", ProfileRepository.getInstance().getProfiles()[0].getMobileNumber());
    }

    @Test
    public void anEmptyOrInvalidNumberIsRefused() throws Exception {
        AccessActivity activity = Robolectric.buildActivity(AccessActivity.class).setup().get();
        // The submit button starts disabled while the field is empty.
        assertFalse(activity.findViewById(R.id.id_button_submit).isEnabled());

        ((EditText) activity.findViewById(R.id.id_edit_number)).setText("12345");
        activity.findViewById(R.id.id_button_submit).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_text_error).getVisibility());
        assertEquals(activity.getString(R.string.string_toast_check_number_and_code), ((TextView) activity.findViewById(R.id.id_text_error)).getText().toString());
        // Gives a request time to reach the backend if one had been sent, so the store still
        // holding just one user means nothing went out.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, standIn.backend.store.users.size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRecentProfileIsOfferedAndTappingItSendsItsOtp() throws Exception {
        ProfileModel recent = new ProfileModel();
        recent.setFirst("Asha");
        recent.setMobileNumber("9123456780");
        recent.setCountryCode(91);
        // Saving a profile before the activity is built is what makes the lastly used section
        // visible when it is created.
        ProfileRepository.getInstance().saveProfiles(Collections.singletonList(recent));
        AccessActivity activity = Robolectric.buildActivity(AccessActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_parent_lastly_used).getVisibility());
        RecyclerView list = activity.findViewById(R.id.id_recycler_view);
        assertEquals("Asha", ((TextView) list.getChildAt(0).findViewById(R.id.id_text_title)).getText().toString());
        // Tapping the row submits that profile's code and number, so the OTP is set for
        // +919123456780 with nothing typed.
        list.getChildAt(0).performClick();

        verificationStarted(activity);
        assertNotNull(standIn.backend.store.findUser("mobile", "+919123456780").otp);
    }

    @Test
    public void theTermsAndPrivacyLinksOpen() {
        AccessActivity activity = Robolectric.buildActivity(AccessActivity.class).setup().get();
        TextView terms = activity.findViewById(R.id.id_text_terms);
        // The spans come in text order: the first is the terms link and the second the privacy
        // link, and each click starts a view intent.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);

        links[0].onClick(terms);
        assertEquals("https://www.donorhub.example/terms-of-use", shadowOf(activity).getNextStartedActivity().getDataString());
        links[1].onClick(terms);
        assertEquals("https://www.donorhub.example/privacy-policy", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
