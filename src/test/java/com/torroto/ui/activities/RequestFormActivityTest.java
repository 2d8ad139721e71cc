/*
 * Drives the request form screen both on its own and as launched from the wizard. The form covers
 * choosing a type, picking a hospital through a result from the picker, rejecting a missing unit
 * count, and returning a RequestModel in extra "1". The first test chains wizard to form and back.
 * Each started-for-result intent is taken from the shadow and answered with receiveResult, and the
 * test checks that the wizard reaches page 9 once an OTP row is stored. The other tests check that
 * a PlacesModel fills the address fields and that a saved request restores its type and units.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.jetpack.entities.PlacesModel;
import com.torroto.jetpack.entities.RequestModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import u8.RequestHoursFragment;
import u8.RequestTypeFragment;

@RunWith(RobolectricTestRunner.class)
public class RequestFormActivityTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoSessionManager();

    @Test
    public void theFilledFormGoesBackToTheWizardAtItsOtpStep() throws Exception {
        RequestSmartActivity wizard = Robolectric.buildActivity(RequestSmartActivity.class).setup().get();
        page(wizard, RequestTypeFragment.class).requireView().findViewById(R.id.id_text_form).performClick();
        // The form's intent is kept because the form's result must later be delivered to the
        // wizard under this same intent.
        Intent toForm = shadowOf(wizard).getNextStartedActivityForResult().intent;
        RequestFormActivity form = Robolectric.buildActivity(RequestFormActivity.class, toForm).setup().get();

        form.findViewById(R.id.id_radio_type_two).performClick();
        // Tapping the hospital field starts a picker for a result, which is answered with the
        // canned hospital result from StandIn.hospital().
        form.findViewById(R.id.id_edit_hospital_name).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, StandIn.hospital());
        // The first submit has no unit count, so the form must stay open and set an error on the
        // units field.
        form.onClickSubmit(null);
        assertFalse(form.isFinishing());
        assertNotNull(((EditText) form.findViewById(R.id.id_edit_blood_units)).getError());

        ((EditText) form.findViewById(R.id.id_edit_blood_units)).setText("3");
        ((EditText) form.findViewById(R.id.id_edit_hours)).setText("6");
        // With units and hours filled, submit finishes the form and puts the model into its result
        // intent.
        form.onClickSubmit(null);
        assertTrue(form.isFinishing());
        RequestModel returned = shadowOf(form).getResultIntent().getParcelableExtra("1");
        // Type 2 comes from the second radio button clicked above, and the processing time comes
        // from the hours field.
        assertEquals(2, returned.getType());
        assertEquals(6, returned.getProcessingTime());
        assertEquals("City Hospital", returned.getHospitalName());

        // Handing the form's result to the wizard starts the OTP send in the background, so the
        // test waits for a request_otp row before checking the page.
        shadowOf(wizard).receiveResult(toForm, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        StandIn.waitFor(() -> !standIn.backend.store.list("request_otp").isEmpty());
        // The wizard must jump to page 9 and copy the form's hours into its hours page.
        assertEquals(9, ((ViewPager) wizard.findViewById(R.id.id_view_pager)).getCurrentItem());
        assertEquals("6", ((EditText) page(wizard, RequestHoursFragment.class).requireView().findViewById(R.id.id_edit_hours)).getText().toString());
    }

    /**
     * Returns the first attached fragment of the given class from the support fragment manager, so
     * a page that has not been attached yet is not found and the error names the class.
     */
    private static Fragment page(RequestSmartActivity wizard, Class<? extends Fragment> type) {
        for (Fragment fragment : wizard.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    @Test
    public void aPlaceWithoutAPinCodeFillsTheRestOfTheAddress() throws Exception {
        RequestFormActivity form = Robolectric.buildActivity(RequestFormActivity.class).setup().get();
        form.findViewById(R.id.id_edit_hospital_name).performClick();
        // The place is taken from the canned result under extra "13" and its pin code is set
        // empty, so the handler must still fill the name, address and city.
        PlacesModel place = StandIn.hospital().getParcelableExtra("13");
        place.setPinCode("");

        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("13", place));

        assertEquals("City Hospital", ((EditText) form.findViewById(R.id.id_edit_hospital_name)).getText().toString());
        assertEquals("12 Hill Road", ((EditText) form.findViewById(R.id.id_edit_address)).getText().toString());
        assertEquals("Mumbai", ((EditText) form.findViewById(R.id.id_edit_city)).getText().toString());
    }

    @Test
    public void aSavedPlasmaRequestOpensAsPlasma() {
        RequestModel saved = new RequestModel();
        saved.setType(3);
        saved.setUnits(2);
        // A saved model passed in extra "13" must preselect the radio button for its type (3
        // checks the third) and put its units into the units field.
        RequestFormActivity form = Robolectric.buildActivity(RequestFormActivity.class, new Intent().putExtra("13", saved)).setup().get();

        assertTrue(((RadioButton) form.findViewById(R.id.id_radio_type_three)).isChecked());
        assertEquals("2", ((EditText) form.findViewById(R.id.id_edit_blood_units)).getText().toString());
    }
}
