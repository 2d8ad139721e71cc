/*
 * Drives the change-password screen through its three fields and button, then checks the result in
 * three places: the user's password in the backend's store, the login session, and whether the
 * screen finished. Both tests start from the same old password in the store and the session, so a
 * refused change leaves the stored value visibly unchanged.
 */
package com.torroto.activities.profile.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
import org.robolectric.shadows.ShadowToast;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Rule
    public StandIn standIn = new StandIn();
    private Store.User user;
    private ChangePasswordActivity activity;

    @Before
    public void setUp() throws Exception {
        user = standIn.user;
        // The old password typed in the successful test must match this stored value, or the
        // change would be refused.
        user.fields.put("password", "secret1");
        activity = Robolectric.setupActivity(ChangePasswordActivity.class);
        new AppLoginSession(activity).createUserIdSession(user.id, user.token, "secret1");
    }

    /**
     * Fills all three fields before clicking, so the click handler reads exactly these values; an
     * empty string covers the blank case.
     */
    private void submit(String old, String fresh, String confirm) {
        ((EditText) activity.findViewById(R.id.id_change_password_old)).setText(old);
        ((EditText) activity.findViewById(R.id.id_change_password_new)).setText(fresh);
        ((EditText) activity.findViewById(R.id.id_change_password_confirm_new)).setText(confirm);
        activity.findViewById(R.id.id_change_password_button).performClick();
    }

    @Test
    public void theNewPasswordTakesEffectOnTheServerAndInTheSession() throws Exception {
        submit("secret1", "better22", "better22");
        // Polls up to 400 times at 25 ms, about 10 seconds, idling the main looper each round so
        // the reply can reach the screen, and stops early once it finishes.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals("better22", user.fields.get("password"));
        assertNull(new AppLoginSession(activity).LoginCredentials().get("PASSWORD"));
        assertEquals("Changed Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyNewPasswordIsMarkedAndNothingIsSent() throws Exception {
        submit("secret1", "", "");
        // Waits and idles even though nothing should be sent, so a request made anyway would have
        // time to change the stored password and fail the last check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        EditText fresh = activity.findViewById(R.id.id_change_password_new);
        // The error appears as the new-password field's hint, not as a toast.
        assertEquals(activity.getString(R.string.error_messages_cant_empty), fresh.getHint().toString());
        assertFalse(activity.isFinishing());
        assertEquals("secret1", user.fields.get("password"));
    }
}
