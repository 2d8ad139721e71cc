package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.jetpack.entities.AddressModel;
import com.torroto.jetpack.entities.ProfileModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.Store;
import model.SelectedDate;
import session.SessionManager;
import tk.quavolor.ui.calendar.classes.ActivityCalenderSingle;

@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

    @Rule
    public StandIn standIn = new StandIn();
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        user = standIn.user;
        user.fields.put("mobile", "+919876543210");
        user.fields.put("mobileNumber", "9876543210");
        standIn.backend.store.newUser().fields.put("email", "taken@example.org");
    }

    private InformationActivity open() {
        ProfileModel profile = new ProfileModel();
        profile.setId(user.id);
        profile.setToken(user.token);
        profile.setMobileNumber("9876543210");
        profile.setCountryCode(91);
        // The profile travels under extra "13" with the backend user's id and token, so the save
        // lands on user.fields.
        return Robolectric.buildActivity(InformationActivity.class, new Intent().putExtra("13", profile)).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aFilledProfileIsSavedToTheServerAndTheSession() throws Exception {
        InformationActivity activity = open();
        ShadowActivity shadow = shadowOf(activity);
        type(activity, R.id.id_edit_first, "Asha");
        type(activity, R.id.id_edit_last, "Rao");
        activity.findViewById(R.id.id_text_blood).performClick();
        ((ViewGroup) activity.findViewById(R.id.id_linear_blood)).getChildAt(6).performClick(); // O+
        activity.findViewById(R.id.id_text_dob).performClick();
        // Taking the calendar intent off the queue now leaves the address screen's intent as the
        // next one later.
        Intent calendar = shadow.getNextStartedActivity();
        assertEquals(ActivityCalenderSingle.class.getName(), calendar.getComponent().getClassName());
        // SelectedDate(15, 6, 1990) is saved as "1990-07-15", so its month counts from zero.
        shadow.receiveResult(calendar, Activity.RESULT_OK, new Intent().putExtra("data", new SelectedDate(15, 6, 1990)));
        ((android.widget.RadioButton) activity.findViewById(R.id.id_radio_button_female)).setChecked(true);
        type(activity, R.id.id_edit_email, "asha@example.org");
        // The email check finishes asynchronously; waiting for its icon means submit sees a
        // checked email.
        StandIn.waitFor(() -> activity.findViewById(R.id.id_image_email).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.id_text_button_address).performClick();
        AddressModel address = new AddressModel(12.97, 77.59);
        address.setStreet("12 MG Road");
        address.setCity("Bengaluru");
        address.setState("Karnataka");
        address.setCountry("India");
        address.setPinCode("560001");
        // The address also returns under extra "13"; its city is what the save records.
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("13", address));

        activity.findViewById(R.id.id_button_submit).performClick();
        // Saving to the server and session is asynchronous, and finishing marks its end.
        StandIn.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        JSONObject saved = new JSONObject(user.fields.get("profile"));
        assertEquals("Asha", saved.getString("firstName"));
        assertEquals(7, saved.getInt("bloodGroupId"));
        assertEquals("1990-07-15", saved.getString("dob"));
        assertEquals("Bengaluru", saved.getString("city"));
        // The female radio is saved as gender 3.
        assertEquals(3, saved.getInt("gender"));
        assertEquals("Rao", SessionManager.getInstance().getLastName());
        assertEquals(user.token, SessionManager.getInstance().getToken());
        assertTrue(SessionManager.getInstance().hasConsent());
    }

    @Test
    public void anEmailAnotherAccountUsesIsRefused() throws Exception {
        InformationActivity activity = open();
        type(activity, R.id.id_edit_email, "taken@example.org");
        StandIn.waitFor(() -> activity.findViewById(R.id.id_text_error_email).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_text_error_email).getVisibility());
        // While the email is refused, submit stays disabled.
        assertFalse(activity.findViewById(R.id.id_button_submit).isEnabled());
    }

    @Test
    public void aMissingNameIsRefusedBeforeAnythingIsSent() throws Exception {
        InformationActivity activity = open();
        activity.findViewById(R.id.id_button_submit).performClick();

        // The name error shows at once, before anything is sent.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_text_error_name).getVisibility());
        // Sleeping, then idling, gives any save begun by the tap time to arrive, so the null
        // profile proves nothing was sent.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(user.fields.get("profile"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anAddressSouthAndWestKeepsItsEditBoxWhenEdited() {
        InformationActivity activity = open();
        activity.findViewById(R.id.id_text_button_address).performClick();
        // Negative coordinates put the place south and west; the filled address must still show as
        // an edit box.
        AddressModel address = new AddressModel(-23.55, -46.63);
        address.setStreet("Avenida Paulista 1000");
        address.setCity("Sao Paulo");
        address.setState("SP");
        address.setCountry("Brazil");
        address.setPinCode("01310100");
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("13", address));

        // Editing the filled address must not switch back to the address button.
        type(activity, R.id.id_edit_address, "Avenida Paulista 1001");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_edit_address).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.id_text_button_address).getVisibility());
    }
}
