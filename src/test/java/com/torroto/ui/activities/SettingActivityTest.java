/*
 * Checks the settings child screen, reached through its parent, and checks where each switch's
 * change goes: to the backend user's fields, to the local SessionManager, or both. open(mode) taps
 * one of the parent's three rows, takes the intent the parent starts, asserts the mode under extra
 * "14", and builds the child from that same intent. Notification switches make a request that the
 * backend can refuse. A refusal shows the server's message as a toast and puts the switch and
 * stored value back.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import com.torroto.R;
import com.torroto.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import session.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoSessionManager();

    private ChildSettingActivity open(int mode) {
        ParentSettingActivity parent = Robolectric.buildActivity(ParentSettingActivity.class).setup().get();
        // The mode indexes this array: 0 notifications, 1 shortcuts, 2 home shortcuts; any other
        // value throws before a tap happens.
        parent.findViewById(new int[]{R.id.id_text_notification, R.id.id_text_shortcuts, R.id.id_text_home_shortcuts}[mode]).performClick();
        Intent intent = shadowOf(parent).getNextStartedActivity();
        // A default of -1 makes a missing extra fail this check instead of passing as mode 0.
        assertEquals(mode, intent.getIntExtra("14", -1));
        return Robolectric.buildActivity(ChildSettingActivity.class, intent).setup().get();
    }

    @Test
    public void notificationToggleIsSentAndKept() throws Exception {
        ChildSettingActivity activity = open(0);

        ((SwitchCompat) activity.findViewById(R.id.id_switch_email)).setChecked(false);
        // The request is asynchronous; the field appears on the backend user only once it has been
        // handled.
        StandIn.waitFor(() -> standIn.user.fields.containsKey("email_notification"));

        // The switched-off state reaches the server as "2", and the session keeps it as disabled.
        assertEquals("2", standIn.user.fields.get("email_notification"));
        assertFalse(SessionManager.getInstance().isEmailNotificationEnabled());
    }

    @Test
    public void refusedToggleShowsTheServersMessage() throws Exception {
        // Changing the backend user's token after sign-in leaves the session holding a different
        // one, so the toggle's request is refused.
        standIn.user.token = "another";
        ChildSettingActivity activity = open(0);

        ((SwitchCompat) activity.findViewById(R.id.id_switch_message)).setChecked(false);
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Your session has ended. Please sign in again.", ShadowToast.getTextOfLatestToast());
        // The refused change leaves the backend field unset.
        assertNull(standIn.user.fields.get("sms_notification"));
    }

    @Test
    public void shortcutToggleIsKeptOnly() {
        // Mode 1 sends no request, so the assertions follow the click with no wait; only the
        // in-app shortcut changes and the home shortcut keeps its value.
        ChildSettingActivity activity = open(1);

        ((SwitchCompat) activity.findViewById(R.id.id_switch_hospital)).setChecked(false);

        assertFalse(SessionManager.getInstance().isHospitalInAppShortcutEnabled());
        assertTrue(SessionManager.getInstance().isHospitalHomeShortcutEnabled());
    }

    @Test
    public void theThirdRowOpensTheHomeShortcuts() {
        ChildSettingActivity activity = open(2);

        assertEquals(activity.getString(R.string.string_text_setting_home_shortcuts), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void aRefusedToggleGoesBackOnTheSwitchAndInTheStore() throws Exception {
        standIn.user.token = "another";
        ChildSettingActivity activity = open(0);
        SwitchCompat email = activity.findViewById(R.id.id_switch_email);

        // Turning the switch off with a refused token must be undone on both the switch and the
        // session.
        email.setChecked(false);
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertTrue(email.isChecked());
        assertTrue(SessionManager.getInstance().isEmailNotificationEnabled());
    }
}
