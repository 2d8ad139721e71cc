/*
 * Walks the multi-page request wizard. The activity field holds the wizard under test. page finds
 * a page's root view by fragment class, and next presses that page's next button and lets queued
 * work run. The main test goes through the type, replacement, blood, details, upto, attendant and
 * hospital pages and gets an OTP sent. It then sees a wrong code rejected, files the request with
 * the right one, and finishes with RESULT_OK. The other two tests check that a form result still
 * fills the hospital page after the wizard was recreated, or destroyed and restored behind the
 * form.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.jetpack.entities.RequestModel;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import u8.RequestBloodFragment;
import u8.RequestDetailsFragment;
import u8.RequestFinishFragment;
import u8.RequestHospitalFragment;
import u8.RequestOtpFragment;
import u8.RequestReplacementFragment;
import u8.RequestTypeFragment;
import u8.RequestUptoFragment;
import u8.RequestAttendantFragment;

@RunWith(RobolectricTestRunner.class)
public class RequestSmartActivityTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoSessionManager();

    /**
     * Each test must set this before calling page or next, because both helpers read it.
     */
    private RequestSmartActivity activity;

    @Test
    public void aRequestMadeStepByStepIsConfirmedByOtpAndFiled() throws Exception {
        activity = Robolectric.buildActivity(RequestSmartActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.id_view_pager);

        next(RequestTypeFragment.class);
        View replacement = page(RequestReplacementFragment.class);
        // The replacement page needs an answer before next moves on; "no" is chosen here.
        replacement.findViewById(R.id.id_radio_type_no).performClick();
        next(RequestReplacementFragment.class);
        RecyclerView others = page(RequestBloodFragment.class).findViewById(R.id.id_recycler_view);
        // The test waits for three rows in the blood list and lays it out so that the first row
        // exists to tap; that tap leads to the two groups checked in the filed JSON.
        StandIn.waitFor(() -> others.getAdapter().getItemCount() == 3);
        others.measure(0, 0);
        others.layout(0, 0, 1000, 200);
        others.getChildAt(0).performClick();
        next(RequestBloodFragment.class);
        next(RequestDetailsFragment.class);
        // Pressing next on details without a unit count keeps the pager at page 5.
        assertEquals(5, pager.getCurrentItem());
        ((EditText) page(RequestDetailsFragment.class).findViewById(R.id.id_edit_blood_units)).setText("2");
        next(RequestDetailsFragment.class);
        // The second date option is picked; the filed JSON must then contain requiredUpto.
        page(RequestUptoFragment.class).findViewById(R.id.id_text_date_two).performClick();
        next(RequestUptoFragment.class);
        next(RequestAttendantFragment.class);
        page(RequestHospitalFragment.class).findViewById(R.id.id_edit_hospital_name).performClick();
        // The hospital field starts a picker for a result, answered with the canned hospital
        // result.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, StandIn.hospital());
        next(RequestHospitalFragment.class);
        StandIn.waitFor(() -> !standIn.backend.store.list("request_otp").isEmpty());
        Map<String, String> otp = standIn.backend.store.list("request_otp").get(0);
        // The OTP goes to the country code and number joined without "+" or a separator.
        assertEquals("919876543210", otp.get("mobile"));

        View otpPage = page(RequestOtpFragment.class);
        ((EditText) otpPage.findViewById(R.id.id_edit_otp)).setText("000000");
        // A wrong code must show "Wrong OTP" and keep the pager on page 9.
        next(RequestOtpFragment.class);
        StandIn.waitFor(() -> otpPage.findViewById(R.id.id_text_error).getVisibility() == View.VISIBLE);
        assertEquals("Wrong OTP", ((TextView) otpPage.findViewById(R.id.id_text_error)).getText().toString());
        assertEquals(9, pager.getCurrentItem());
        ((EditText) otpPage.findViewById(R.id.id_edit_otp)).setText(otp.get("otp"));
        // The correct code is read back from the stored request_otp row.
        next(RequestOtpFragment.class);
        StandIn.waitFor(() -> !standIn.backend.store.list("blood_request").isEmpty());
        String posted = activity.getString(R.string.string_label_request_posted);
        // Filing happens in the background, so the test waits for the stored row and then for the
        // finish page to show the posted label.
        StandIn.waitFor(() -> posted.equals(((TextView) page(RequestFinishFragment.class).findViewById(R.id.id_text_status)).getText().toString()));

        JSONObject filed = new JSONObject(standIn.backend.store.list("blood_request").get(0).get("json"));
        assertEquals("[\"A+\",\"A-\"]", filed.getJSONArray("bloodGroups").toString());
        assertEquals(2, filed.getInt("units"));
        assertEquals("City Hospital", filed.getString("hospitalName"));
        assertEquals("Asha", filed.getString("firstName"));
        // getString throws if the key is absent, so this line checks that requiredUpto was filed.
        assertNotNull(filed.getString("requiredUpto"));
        next(RequestFinishFragment.class);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void afterARecreationTheShownStepsTakeTheFormsRequest() throws Exception {
        ActivityController<RequestSmartActivity> wizard = Robolectric.buildActivity(RequestSmartActivity.class).setup();
        // The wizard is recreated before the form opens, so the result reaches a new instance
        // whose rebuilt pages must still take it.
        wizard.recreate();
        activity = wizard.get();

        page(RequestTypeFragment.class).findViewById(R.id.id_text_form).performClick();
        RequestModel edited = new RequestModel();
        edited.setType(1);
        edited.setHospitalName("City Hospital");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("1", edited));
        // The supplier returns true at once, so this only lets queued work run before the page is
        // read.
        StandIn.waitFor(() -> true);

        assertEquals("City Hospital", ((EditText) page(RequestHospitalFragment.class).findViewById(R.id.id_edit_hospital_name)).getText().toString());
    }

    @Test
    public void aFormResultReachingAWizardRecreatedBehindTheFormIsShown() throws Exception {
        ActivityController<RequestSmartActivity> wizard = Robolectric.buildActivity(RequestSmartActivity.class).setup();
        activity = wizard.get();
        page(RequestTypeFragment.class).findViewById(R.id.id_text_form).performClick();
        Intent form = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bundle state = new Bundle();
        // Saving state and destroying while the form is open, then building a new instance from
        // that Bundle, copies what happens when the system destroys the wizard behind the form.
        wizard.pause().stop().saveInstanceState(state).destroy();

        ActivityController<RequestSmartActivity> restored = Robolectric.buildActivity(RequestSmartActivity.class)
                .create(state).start().restoreInstanceState(state).postCreate(state);
        activity = restored.get();
        RequestModel edited = new RequestModel();
        edited.setType(1);
        edited.setHospitalName("City Hospital");
        // The result is delivered before resume, which is the order Android uses for a restored
        // activity.
        shadowOf(activity).receiveResult(form, Activity.RESULT_OK, new Intent().putExtra("1", edited));
        restored.resume().visible();
        StandIn.waitFor(() -> true);

        assertEquals("City Hospital", ((EditText) page(RequestHospitalFragment.class).findViewById(R.id.id_edit_hospital_name)).getText().toString());
    }

    /**
     * Returns the root view of the first attached fragment of the given class; a page that is not
     * attached throws instead of returning null.
     */
    private View page(Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.requireView();
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    /** Presses the page's "next" and lets the wizard bind the next page. */
    private void next(Class<? extends Fragment> type) throws InterruptedException {
        page(type).findViewById(R.id.id_button_next).performClick();
        StandIn.waitFor(() -> true);
    }
}
