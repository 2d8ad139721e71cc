/*
 * Drives a password reset from the forgot screen through the verification screen, against the user
 * record held by the StandIn rule. Before each test, registeredButSignedOut gives that user a
 * mobile number, a password and a verified flag, then logs out. requestResetAndType submits the
 * number without its prefix, waits for the verification intent, builds that screen and types the
 * OTP and both passwords. The tests then read the record's fields to see whether the password
 * changed. The last test opens the reset layout on its own and checks that its submit button can
 * be brought on screen.
 */
package com.torroto.activities.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.sharedpreferences.AppLoginSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoLoginSession();

    /**
     * The mobile is stored as "+919876543210" while the form is typed as "9876543210", so the
     * lookup only finds this user if the app adds the prefix first. Logout undoes the rule's
     * sign-in, so each flow starts signed out.
     */
    @Before
    public void registeredButSignedOut() {
        standIn.user.fields.put("mobile", "+919876543210");
        standIn.user.fields.put("password", "secret12");
        standIn.user.fields.put("verified", "1");
        new AppLoginSession(RuntimeEnvironment.getApplication()).Logout();
    }

    /** Asks for a reset and opens the verification screen the app starts, with the OTP and passwords typed. */
    private Activity requestResetAndType(String password, String confirmation) throws Exception {
        Activity forgot = Robolectric.buildActivity(ForgotActivity.class).setup().get();
        ((EditText) forgot.findViewById(R.id.id_credentails_contact)).setText("9876543210");
        forgot.findViewById(R.id.id_submit_button).performClick();
        // The reset request is answered asynchronously, so waitFor polls until an intent is
        // queued. peek leaves the intent in the queue for getNextStartedActivity to take.
        StandIn.waitFor(() -> shadowOf(forgot).peekNextStartedActivity() != null);
        Intent verify = shadowOf(forgot).getNextStartedActivity();
        // The verification intent must carry the rule user's id under "intent_user_id". Building
        // the screen from this same intent passes that id on.
        assertEquals(standIn.user.id, verify.getStringExtra("intent_user_id"));

        Activity verification = Robolectric.buildActivity(VerificationActivity.class, verify).setup().get();
        ((EditText) verification.findViewById(R.id.id_reset_otp)).setText(standIn.user.otp);
        ((EditText) verification.findViewById(R.id.id_reset_password)).setText(password);
        ((EditText) verification.findViewById(R.id.id_reset_password_conf)).setText(confirmation);
        // The helper returns right after the click, so each test decides whether to wait for a
        // result or to check a refusal that happens at once.
        verification.findViewById(R.id.id_verification_button_submit).performClick();
        return verification;
    }

    @Test
    public void theOtpResetsThePasswordAndLeadsBackToLogin() throws Exception {
        Activity verification = requestResetAndType("newpass1", "newpass1");
        StandIn.waitFor(() -> shadowOf(verification).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(verification).getNextStartedActivity().getComponent().getClassName());
        // The stored password now equals the new one, which shows the reset reached the user
        // record and did not only change the screen.
        assertEquals("newpass1", standIn.user.fields.get("password"));
    }

    @Test
    public void aConfirmationThatDiffersSendsNothing() throws Exception {
        Activity verification = requestResetAndType("newpass1", "newpass2");

        // A mismatch must be caught before anything is sent. The mismatch string is shown as a
        // toast, the password stays "secret12" and the issued OTP is still present.
        assertEquals(verification.getString(R.string.string_utility_erorr_doesnot_match), ShadowToast.getTextOfLatestToast());
        assertEquals("secret12", standIn.user.fields.get("password"));
        assertNotNull(standIn.user.otp);
    }

    @Test
    public void theResetScreenShowsOnlyItsOwnFieldsAndItsSubmitCanBeReached() {
        // Only the "comefrom" extra is given, with no user id, which selects the reset layout.
        // visible() attaches the window so views get real sizes.
        Activity verification = Robolectric.buildActivity(VerificationActivity.class,
                new Intent().putExtra("comefrom", "INTENT_FROM_FORGOT")).setup().visible().get();
        View submit = verification.findViewById(R.id.id_verification_button_submit);
        View screen = verification.getWindow().getDecorView();

        // The code field and button used by the sign-up verification must not exist in this
        // layout.
        assertNull(verification.findViewById(R.id.id_edit_code));
        assertNull(verification.findViewById(R.id.id_button_submit));
        // Asking the view's parents to show its whole rectangle, then idling, lets any scrolling
        // container move. Afterwards the button must be at least partly visible, and its visible
        // bottom must lie within the decor view's height.
        submit.requestRectangleOnScreen(new Rect(0, 0, submit.getWidth(), submit.getHeight()));
        shadowOf(Looper.getMainLooper()).idle();
        Rect shown = new Rect();
        assertTrue(submit.getGlobalVisibleRect(shown));
        assertTrue(shown.bottom <= screen.getHeight());
    }
}
