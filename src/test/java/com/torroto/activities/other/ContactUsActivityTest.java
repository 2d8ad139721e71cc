/*
 * Sends the contact form and checks the stored message, the thank-you intent and the error path.
 * setUp opens the screen and then writes the rule user's session. send fills the fields, clicks
 * submit and polls until the progress bar leaves VISIBLE. The error test replaces the store's
 * "/api/contact.php" handler with one that throws, so the same polling ends when the app hides its
 * progress after the failure.
 */
package com.torroto.activities.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    @Rule
    public StandIn standIn = new StandIn();
    private ContactUsActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(ContactUsActivity.class);
        new AppLoginSession(activity).createUserIdSession(standIn.user.id, standIn.user.token, "secret1");
    }

    private void send() throws InterruptedException {
        ((EditText) activity.findViewById(R.id.id_name)).setText("Ravi Kumar");
        ((EditText) activity.findViewById(R.id.id_credentails_contact)).setText("9876543210");
        ((EditText) activity.findViewById(R.id.id_email)).setText("ravi@example.org");
        ((EditText) activity.findViewById(R.id.id_msg)).setText("Please add my city.");
        activity.findViewById(R.id.id_submit_button).performClick();
        // The loop polls up to 400 times at 25 ms, about ten seconds, and idles the main looper so
        // callbacks run. If the progress bar never leaves VISIBLE the loop simply ends and the
        // assertions fail.
        for (int i = 0; i < 400 && activity.findViewById(R.id.id_progress_bar_linear).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSentMessageIsStoredAndThanked() throws Exception {
        send();

        Map<String, String> sent = standIn.backend.store.list("contact").get(0);
        // The mobile typed as "9876543210" must be stored as "+919876543210".
        assertEquals("+919876543210", sent.get("mobile"));
        assertEquals("Ravi Kumar", sent.get("name"));
        assertEquals("Please add my city.", sent.get("message"));
        Intent thanks = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThankuActivity.class.getName(), thanks.getComponent().getClassName());
        assertEquals("USER_FROM_CONTACT", thanks.getStringExtra("comefrom"));
        // After thanking, the contact screen must also finish, so back does not return to the sent
        // form.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aServerErrorClosesTheProgressAndKeepsTheForm() throws Exception {
        // For this test the handler replaces the route for that path, and throwing makes the
        // request fail.
        standIn.backend.route("/api/contact.php", call -> {
            throw new IllegalStateException("mail down");
        });
        send();

        // After the failure the progress bar must be GONE, the form must stay open and at least
        // one toast must have been shown.
        assertEquals(View.GONE, activity.findViewById(R.id.id_progress_bar_linear).getVisibility());
        assertFalse(activity.isFinishing());
        assertTrue(ShadowToast.shownToastCount() > 0);
    }
}
