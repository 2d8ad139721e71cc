/*
 * Drives the contact screen under Robolectric. open starts it with a title extra; each test types
 * into fields, taps submit, then checks the backend's "contact" list and how the screen ends. The
 * title alone picks the mode, feedback or account deletion. The rule signs a user into the session
 * before each test. The sent email, mobile number and user id are compared with that user, not
 * typed. message reads a dialog's text, so a wait can poll for one specific dialog.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.torroto.R;
import com.torroto.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoSessionManager();

    private ContactUsActivity open(int titleRes) {
        String title = RuntimeEnvironment.getApplication().getString(titleRes);
        // The key "10" carries the resolved title text, not the resource id. The deletion test
        // expects this same text to be sent as the message.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactUsActivity.class).putExtra("10", title);
        // setup() runs create, start and resume, so the views exist when the caller looks them up.
        return Robolectric.buildActivity(ContactUsActivity.class, intent).setup().get();
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        ContactUsActivity activity = open(R.string.string_activity_name_feedback);
        ((EditText) activity.findViewById(R.id.id_edit_message)).setText("Please add a map of camps");

        activity.findViewById(R.id.id_button_submit).performClick();
        // Each check advances the main looper by 100 ms, so work posted by the submit can run
        // before isFinishing is read.
        StandIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.isFinishing();
        });

        // Only the first record is read; this single submit should be the list's only entry.
        Map<String, String> sent = standIn.backend.store.list("contact").get(0);
        assertEquals("Please add a map of camps", sent.get("message"));
        // Neither this email nor the mobile number below is typed, so the screen is expected to
        // fill them from the signed-in session.
        assertEquals("asha@example.org", sent.get("email"));
        assertEquals("9876543210", sent.get("mobileNumber"));
        assertEquals(standIn.user.id, sent.get("userId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAccountIsAskedWithItsOwnMessage() throws Exception {
        ContactUsActivity activity = open(R.string.string_activity_name_delete_account);

        // No message is typed, yet in this mode the submit still sends a record.
        activity.findViewById(R.id.id_button_submit).performClick();
        String requested = activity.getString(R.string.string_account_deletion_requested);
        // Polls until the latest dialog shows the deletion-requested text; message returns null
        // while no dialog exists, and equals(null) is false.
        StandIn.waitFor(() -> requested.equals(message(ShadowDialog.getLatestDialog())));

        assertEquals(activity.getString(R.string.string_activity_name_delete_account),
                standIn.backend.store.list("contact").get(0).get("message"));
        assertEquals(requested, message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void aBadEmailIsNotSent() throws Exception {
        ContactUsActivity activity = open(R.string.string_activity_name_feedback);
        ((EditText) activity.findViewById(R.id.id_edit_email)).setText("asha@");
        ((EditText) activity.findViewById(R.id.id_edit_message)).setText("Hello");

        activity.findViewById(R.id.id_button_submit).performClick();
        // idle() runs only work already due; nothing is awaited because the point is that no
        // record is sent.
        shadowOf(Looper.getMainLooper()).idle();

        // A refused email is marked by selecting its field.
        assertTrue(activity.findViewById(R.id.id_edit_email).isSelected());
        assertTrue(standIn.backend.store.list("contact").isEmpty());
    }

    private static String message(Dialog dialog) {
        // Both null checks matter: the dialog may not exist yet, and a dialog may lack the
        // platform message view.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
