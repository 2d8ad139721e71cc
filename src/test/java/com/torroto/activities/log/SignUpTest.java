/*
 * Registers a new user through the registration form, verifies the OTP that the rule's store
 * issued, and follows the thank-you screen to home. signUpAndOpenVerification types the form and
 * waits for the verification intent. It checks that the store created a user with the prefixed
 * mobile and the chosen blood group id, then opens verification from that intent. The tests read
 * the OTP from the store record to type either it or a code sure to differ. The last test empties
 * the blood groups and runs the blood service to watch the spinner fill while the screen is open.
 */
package com.torroto.activities.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.activities.home.DashboardHomeActivity;
import com.torroto.activities.other.ThankuActivity;
import com.torroto.sharedpreferences.AppLoginSession;
import com.torroto.utils.myapplication.MyApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoLoginSession();
    private AppLoginSession session;

    @Before
    public void signedOut() {
        session = new AppLoginSession(RuntimeEnvironment.getApplication());
        session.Logout();
    }

    /** Fills the sign-up form, sends it and opens the verification screen the app starts. */
    private Activity signUpAndOpenVerification() throws Exception {
        Activity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) registration.findViewById(R.id.id_credentails_contact)).setText("9123456780");
        ((EditText) registration.findViewById(R.id.id_credentails_email)).setText("asha@example.org");
        ((EditText) registration.findViewById(R.id.id_credentails_first)).setText("Asha");
        ((EditText) registration.findViewById(R.id.id_credentails_last)).setText("Rao");
        ((Spinner) registration.findViewById(R.id.id_spinner_blood_group)).setSelection(2);
        // Idling after setSelection lets the spinner's pending selection work run on the main
        // looper before submit, so the form sends the chosen position.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) registration.findViewById(R.id.id_credentails_password)).setText("secret12");
        registration.findViewById(R.id.id_submit_button).performClick();
        StandIn.waitFor(() -> shadowOf(registration).peekNextStartedActivity() != null);
        Intent verify = shadowOf(registration).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), verify.getComponent().getClassName());
        // The user is looked up by the id in the intent, so that id must be the store's key.
        // Position 2 in the spinner is expected to arrive as blood_group_id "2".
        Store.User user = standIn.backend.store.users.get(verify.getStringExtra("intent_user_id"));
        assertEquals("+919123456780", user.fields.get("mobile"));
        assertEquals("2", user.fields.get("blood_group_id"));
        return Robolectric.buildActivity(VerificationActivity.class, verify).setup().get();
    }

    @Test
    public void signUpVerifiesTheIssuedOtpAndThanksTheUser() throws Exception {
        Activity verification = signUpAndOpenVerification();
        // Finding the user by the prefixed mobile gives the same record; its otp field holds the
        // code the store issued.
        Store.User user = standIn.backend.store.findUser("mobile", "+919123456780");
        ((EditText) verification.findViewById(R.id.id_verification_edit_text)).setText(user.otp);
        verification.findViewById(R.id.id_verification_button_submit).performClick();
        StandIn.waitFor(() -> shadowOf(verification).peekNextStartedActivity() != null);

        Intent thanks = shadowOf(verification).getNextStartedActivity();
        assertEquals(ThankuActivity.class.getName(), thanks.getComponent().getClassName());
        // A correct OTP signs the user in, and the stored token must be the one the store holds
        // for this user.
        assertTrue(session.CheckForFinishLogin());
        assertEquals(user.token, session.LoginCredentials().get("USER_TOKEN"));

        Activity thanku = Robolectric.buildActivity(ThankuActivity.class, thanks).setup().get();
        assertEquals("Congratulation!", ((TextView) thanku.findViewById(R.id.id_title)).getText().toString());
        // The back button on the thank-you screen must lead to the home screen.
        thanku.findViewById(R.id.id_back_button).performClick();
        assertEquals(DashboardHomeActivity.class.getName(), shadowOf(thanku).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongOtpLeavesTheUserSignedOut() throws Exception {
        Activity verification = signUpAndOpenVerification();
        Store.User user = standIn.backend.store.findUser("mobile", "+919123456780");
        // Choosing "222222" when the issued code happens to be "111111", and "111111" otherwise,
        // guarantees that the typed code is wrong.
        String wrong = user.otp.equals("111111") ? "222222" : "111111";
        ((EditText) verification.findViewById(R.id.id_verification_edit_text)).setText(wrong);
        verification.findViewById(R.id.id_verification_button_submit).performClick();
        // Waits for this exact toast text, since a rejection starts no activity to wait on.
        StandIn.waitFor(() -> "Incorrect OTP!!".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Incorrect OTP!!", ShadowToast.getTextOfLatestToast());
        assertFalse(session.CheckForFinishLogin());
        // After a failed attempt the OTP must still be present and the screen must stay open, so
        // the user can retry.
        assertNotNull(user.otp);
        assertFalse(verification.isFinishing());
    }

    @Test
    public void onAFirstLaunchTheBloodGroupsAppearOnceTheServiceHasStoredThem() throws Exception {
        // With an empty list stored, the spinner is expected to hold a single entry, as before any
        // groups have been fetched.
        MyApplication.getWritableBloodGroupDatabase().insertBlood(new ArrayList<>(), true);
        Activity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        Spinner groups = registration.findViewById(R.id.id_spinner_blood_group);
        assertEquals(1, groups.getCount());

        // The screen is already open when the service runs, so the spinner must update in place;
        // waitFor polls until more than one entry appears.
        StandIn.runBloodService(registration);
        StandIn.waitFor(() -> groups.getCount() > 1);

        // Nine entries means the single leading entry plus eight groups, with "A+" right after the
        // leading one.
        assertEquals(9, groups.getCount());
        assertEquals("A+", groups.getItemAtPosition(1));
    }
}
