/*
 * Checks AppLoginSession against the preferences of Robolectric's application. A fresh instance
 * built on the same Context reads back a finished login, and Logout clears it. createUserIdSession
 * and createPassword store no password value, while the token stays readable. Each step uses a new
 * instance, so what the tests prove is persistence in SharedPreferences, not state held in one
 * object.
 */
package com.torroto.sharedpreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppLoginSessionTest {

    @Test
    public void finishedLoginSurvivesANewInstanceUntilLogout() {
        // This runs before anything is written, so the later true result can only come from the
        // createUserIdSession call below.
        assertFalse(new AppLoginSession(RuntimeEnvironment.getApplication()).CheckForFinishLogin());
        new AppLoginSession(RuntimeEnvironment.getApplication()).createUserIdSession("7", "tok", "pw");

        // This is a third instance, so the login flag and the token must come from the preference
        // file, since the instances share no fields.
        AppLoginSession session = new AppLoginSession(RuntimeEnvironment.getApplication());
        assertTrue(session.CheckForFinishLogin());
        assertEquals("tok", session.LoginCredentials().get("USER_TOKEN"));

        session.Logout();
        assertFalse(session.CheckForFinishLogin());
        assertNull(session.UserCredentials().get("USER_ID"));
    }

    @Test
    public void thePasswordIsNotKeptInThePreferences() {
        AppLoginSession session = new AppLoginSession(RuntimeEnvironment.getApplication());
        session.createUserIdSession("7", "tok", "first-pw");
        session.createPassword("second-pw");

        // The test reads the whole file by name. containsValue looks at every stored value, so the
        // check holds whatever key a password might have been written under.
        Map<String, ?> stored = RuntimeEnvironment.getApplication()
                .getSharedPreferences("techcruzers.com.recharge.LoginSession", Context.MODE_PRIVATE).getAll();
        assertFalse(stored.containsValue("first-pw"));
        assertFalse(stored.containsValue("second-pw"));
        assertEquals("tok", session.LoginCredentials().get("USER_TOKEN"));
    }
}
