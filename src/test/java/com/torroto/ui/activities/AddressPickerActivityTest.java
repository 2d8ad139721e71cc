/*
 * Tests AddressPickerActivity's two ways of returning an address: typed into the manual form, or
 * taken from the lookup answer for the map centre. Either way the activity must finish with
 * RESULT_OK and an AddressModel under extra "13", which result checks and reads. Both location
 * permissions are granted before each test, so the screen runs as it would with permission given.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torroto.R;
import com.torroto.jetpack.entities.AddressModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddressPickerActivityTest {

    @Before
    public void allowLocation() {
        // Robolectric denies permissions until granted, so without this the activity would see
        // location as refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Checks the finish and the result code before reading the extra, so a missing result fails on
     * those asserts rather than with a NullPointerException.
     */
    private static AddressModel result(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getParcelableExtra("13");
    }

    @Test
    public void aTypedAddressIsReturned() {
        AddressPickerActivity activity = Robolectric.buildActivity(AddressPickerActivity.class).setup().get();
        // The manual button reveals the address form. Submitting it empty shows the street error
        // and leaves the screen open.
        activity.findViewById(R.id.id_button_manually).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_linear_address_added).getVisibility());
        activity.findViewById(R.id.id_button_submit).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_text_error_street).getVisibility());
        assertFalse(activity.isFinishing());

        type(activity, R.id.id_edit_street, "12 MG Road");
        type(activity, R.id.id_edit_city, "Bengaluru");
        type(activity, R.id.id_edit_state, "Karnataka");
        type(activity, R.id.id_edit_country, "India");
        type(activity, R.id.id_edit_pincode, "560001");
        // All five fields are filled. Only street, state and pin code are checked here, and the
        // other test checks the city.
        activity.findViewById(R.id.id_button_submit).performClick();

        AddressModel address = result(activity);
        assertEquals("12 MG Road", address.getStreet());
        assertEquals("Karnataka", address.getState());
        assertEquals("560001", address.getPinCode());
    }

    @Test
    public void theMapCentresAddressIsReturned() {
        AddressPickerActivity activity = Robolectric.buildActivity(AddressPickerActivity.class).setup().get();
        // The map stops at its centre and the address lookup answers for it (no maps here).
        AddressModel centre = new AddressModel(28.6139, 77.209);
        centre.setStreet("Janpath");
        centre.setCity("New Delhi");
        centre.setState("Delhi");
        centre.setCountry("India");
        Bundle answer = new Bundle();
        answer.putParcelable("13", centre);
        // Feeds the centre's address straight into onReceiveResult, the callback the lookup
        // answers on, so the selected address text updates without a map.
        activity.onReceiveResult(0, 1, answer);
        assertEquals("Janpath", ((android.widget.TextView) activity.findViewById(R.id.id_text_selected_address)).getText().toString());

        // Selecting the shown address and then submitting returns the looked-up model, coordinates
        // included.
        activity.findViewById(R.id.id_view_selected).performClick();
        activity.findViewById(R.id.id_button_submit).performClick();

        AddressModel address = result(activity);
        assertEquals("New Delhi", address.getCity());
        // The latitude must come back unchanged, to within 1e-7.
        assertEquals(28.6139, address.getLatitude(), 1e-7);
    }
}
