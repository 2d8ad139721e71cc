/*
 * Checks the phone-code verification screen against a backend user who has no token yet and whose
 * expected code is "4821". open passes a ProfileModel with the number and country code under extra
 * "13"; the code then comes from typing and submitting, or from an SMS Retriever broadcast. A
 * known user, one with a stored profile, is signed in and the screen finishes with RESULT_OK. A
 * new user is sent on to InformationActivity with id and token. Wrong codes are refused, and
 * resending is locked for sixty seconds.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;
import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.activities.home.DashboardHomeActivity;
import com.torroto.jetpack.entities.ProfileModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Store;
import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class VerificationActivityTest {

    /**
     * Unlike the other classes, no sign-in here: signing in is what this screen does.
     */
    @Rule
    public StandIn standIn = new StandIn();
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        user = standIn.user;
        // No token until verification succeeds; the refused-code test checks that it stays null.
        user.token = null;
        user.fields.put("mobile", "+919876543210");
        user.fields.put("mobileNumber", "9876543210");
        user.fields.put("countryCode", "91");
        user.otp = "4821";
    }

    private VerificationActivity open() {
        ProfileModel profile = new ProfileModel();
        profile.setUsername("9876543210");
        // The integer 91 corresponds to the "91" country code in the backend user's fields.
        profile.setCountryCode(91);
        return Robolectric.buildActivity(VerificationActivity.class, new Intent().putExtra("13", profile)).setup().get();
    }

    private static void submit(VerificationActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.id_edit_code)).setText(code);
        activity.findViewById(R.id.id_button_submit).performClick();
    }

    @Test
    public void showsOnlyItsOwnControls() {
        VerificationActivity activity = open();

        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.id_edit_code).getVisibility());
        assertEquals(null, activity.findViewById(R.id.id_verification_watch));
        assertEquals(null, activity.findViewById(R.id.id_verification_button_submit));
    }

    @Test
    public void theRightCodeOfAKnownUserLoadsTheProfileAndCloses() throws Exception {
        // A stored profile is what marks the user as known; its values are expected to reach the
        // session.
        user.fields.put("profile", "{\"firstName\":\"Asha\",\"bloodGroupId\":3}");
        VerificationActivity activity = open();

        submit(activity, "4821");
        // Verification is asynchronous; the screen finishes only after the backend has answered.
        StandIn.waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(user.token, SessionManager.getInstance().getToken());
        assertEquals("Asha", SessionManager.getInstance().getFirstName());
        assertEquals(3, SessionManager.getInstance().getBloodGroupId());
        // The home the sign-in leads to opens for this user.
        assertFalse(Robolectric.buildActivity(DashboardHomeActivity.class).setup().get().isFinishing());
    }

    @Test
    public void theCodeFromTheSmsVerifiesANewUserWhoGoesToProfileSetup() throws Exception {
        VerificationActivity activity = open();

        // Builds the same extras a successful SMS Retriever broadcast carries; the code has to be
        // pulled out of the message text.
        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS);
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> 4821 is your Blood Donor code");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
        // A one-element array lets the lambda keep the intent, since getNextStartedActivity
        // removes the intent it returns.
        Intent[] started = new Intent[1];
        StandIn.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals("4821", ((EditText) activity.findViewById(R.id.id_edit_code)).getText().toString());
        assertEquals(InformationActivity.class.getName(), started[0].getComponent().getClassName());
        // The new user's id and the freshly issued token are handed to profile setup.
        assertEquals(user.id, ((ProfileModel) started[0].getParcelableExtra("13")).getId());
        assertEquals(user.token, ((ProfileModel) started[0].getParcelableExtra("13")).getToken());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        VerificationActivity activity = open();

        submit(activity, "1111");
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A refused code never gives the user a token.
        assertEquals(null, user.token);
    }

    @Test
    public void resendWaitsSixtySecondsThenSendsANewCode() throws Exception {
        VerificationActivity activity = open();
        TextView resend = activity.findViewById(R.id.id_text_resend);
        assertFalse(resend.isEnabled());

        // One second past the sixty-second countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());
        resend.performClick();
        // Tapping sends a new code and restarts the countdown, which disables the button again.
        StandIn.waitFor(() -> !resend.isEnabled());

        // The backend now expects a different code.
        assertNotEquals("4821", user.otp);
        assertFalse(resend.isEnabled());
    }
}
