/*
 * Logs in the rule's user through the login form and checks the session kept by AppLoginSession.
 * Setup gives the user a mobile number, a password and a verified flag, then logs out. logIn types
 * the number without its prefix and a chosen password, then clicks submit without waiting. The
 * success test follows the login into the home screen, checks the stored id and token, logs out
 * from the profile screen and checks that a new login screen stays open. The failure test waits
 * for the error text instead of a started activity.
 */
package com.torroto.activities.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.activities.home.DashboardHomeActivity;
import com.torroto.sharedpreferences.AppLoginSession;
import com.torroto.ui.activities.ProfileActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoLoginSession();
    /**
     * The tests read the same AppLoginSession that the activities write, so every assertion sees
     * the state the screens left behind.
     */
    private AppLoginSession session;

    @Before
    public void registeredButSignedOut() {
        standIn.user.fields.put("mobile", "+919876543210");
        standIn.user.fields.put("password", "secret12");
        standIn.user.fields.put("verified", "1");
        session = new AppLoginSession(RuntimeEnvironment.getApplication());
        session.Logout();
    }

    private Activity logIn(String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.id_credentails_contact)).setText("9876543210");
        ((EditText) login.findViewById(R.id.id_credentails_password)).setText(password);
        login.findViewById(R.id.id_submit_button).performClick();
        return login;
    }

    @Test
    public void passwordLoginOpensTheHomeAndLogoutEndsTheSession() throws Exception {
        Activity login = logIn("secret12");
        // The login is answered asynchronously, so waitFor polls until an intent is queued; peek
        // leaves it there for the assertion.
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(DashboardHomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A successful login marks the session finished and stores the rule user's id and token
        // under "USER_ID" and "USER_TOKEN".
        assertTrue(session.CheckForFinishLogin());
        assertEquals(standIn.user.id, session.LoginCredentials().get("USER_ID"));
        assertEquals(standIn.user.token, session.LoginCredentials().get("USER_TOKEN"));

        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The logout button on the profile screen must clear the session, which leaves
        // "USER_TOKEN" null.
        profile.findViewById(R.id.id_profile_logout).performClick();
        assertFalse(session.CheckForFinishLogin());
        assertNull(session.LoginCredentials().get("USER_TOKEN"));
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A login screen opened after logout must stay open rather than finishing at once.
        assertFalse(again.isFinishing());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        // "secret13" differs from the stored "secret12" by one character.
        Activity login = logIn("secret13");
        TextView incorrect = login.findViewById(R.id.id_incorrect_text);
        // No activity is started when a login is refused, so the test waits for the error text to
        // become visible.
        StandIn.waitFor(() -> incorrect.getVisibility() == View.VISIBLE);

        assertEquals(login.getString(R.string.string_incorrect_username_pass), incorrect.getText().toString());
        assertFalse(session.CheckForFinishLogin());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
