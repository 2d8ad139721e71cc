package com.torroto.sharedpreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLoginSessionTest {

    @Test
    public void finishedLoginSurvivesANewInstanceUntilLogout() {
        assertFalse(new AppLoginSession(RuntimeEnvironment.getApplication()).CheckForFinishLogin());
        new AppLoginSession(RuntimeEnvironment.getApplication()).createUserIdSession("7", "tok", "pw");

        AppLoginSession session = new AppLoginSession(RuntimeEnvironment.getApplication());
        assertTrue(session.CheckForFinishLogin());
        assertEquals("tok", session.LoginCredentials().get("USER_TOKEN"));

        session.Logout();
        assertFalse(session.CheckForFinishLogin());
        assertNull(session.UserCredentials().get("USER_ID"));
    }
}
