/*
 * Fills in and submits the ambassador application screen and checks what reaches the backend's
 * "ambassador" list. openWithAddress taps the address button, confirms the address picker was
 * started, returns an address to the screen as the picker's result, and fills the message field.
 * Each test then picks a role or fills role fields and submits. Incomplete forms are stopped
 * before any request, so nothing appears in the list.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.jetpack.entities.AddressModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserSapActivityTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoSessionManager();

    private UserSapActivity openWithAddress() {
        // 400001 is the pin code the sent record is later checked against.
        return openWithAddress("400001");
    }

    private UserSapActivity openWithAddress(String pinCode) {
        UserSapActivity activity = Robolectric.buildActivity(UserSapActivity.class).setup().get();
        activity.findViewById(R.id.id_text_button_address).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressPickerActivity.class.getName(), picker.getComponent().getClassName());
        AddressModel address = new AddressModel(19.07, 72.87);
        address.setStreet("12 Hill Road");
        address.setCity("Mumbai");
        address.setState("Maharashtra");
        address.setCountry("India");
        address.setPinCode(pinCode);
        // receiveResult delivers the address to the activity as if the picker had returned it,
        // under the extra key "13"; a null pin code leaves the pin field empty.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("13", address));
        ((EditText) activity.findViewById(R.id.id_edit_how_can)).setText("I can run camps at my office");
        return activity;
    }

    @Test
    public void homemakerApplicationIsSent() throws Exception {
        UserSapActivity activity = openWithAddress();
        // The fourth radio button is what makes the sent record's type "4".
        activity.findViewById(R.id.id_radio_button_four).performClick();

        activity.findViewById(R.id.id_button_submit).performClick();
        // Waiting for the success toast guarantees the request has been handled before the store
        // is read.
        StandIn.waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.string_successfully_sent)));

        Map<String, String> sent = standIn.backend.store.list("ambassador").get(0);
        assertEquals("4", sent.get("type"));
        assertEquals("Mumbai", sent.get("city"));
        assertEquals("400001", sent.get("pincode"));
        assertEquals("I can run camps at my office", sent.get("message"));
    }

    @Test
    public void studentWithoutAYearIsNotSent() {
        UserSapActivity activity = openWithAddress();
        ((EditText) activity.findViewById(R.id.id_edit_field)).setText("Medicine");
        ((EditText) activity.findViewById(R.id.id_edit_change)).setText("City College");

        activity.findViewById(R.id.id_button_submit).performClick();
        // Idling runs anything the click posted, so an empty list means no request was made.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(standIn.backend.store.list("ambassador").isEmpty());
    }

    @Test
    public void anAddressWithoutPinCodeAsksForOne() {
        UserSapActivity activity = openWithAddress(null);
        EditText pinCode = activity.findViewById(R.id.id_edit_pincode);
        assertEquals("", pinCode.getText().toString());
        activity.findViewById(R.id.id_radio_button_four).performClick();

        activity.findViewById(R.id.id_button_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(standIn.backend.store.list("ambassador").isEmpty());
        // The missing pin code is reported on the pin field itself.
        assertNotNull(pinCode.getError());
    }
}
