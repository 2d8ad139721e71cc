/*
 * Collects, for platelets, how many units are needed and within how many hours, and saves both as
 * integers on the shared request. On next the wizard moves to the blood step. A stored value of 0
 * or less shows as an empty field instead of "0".
 */
package u8;

import android.widget.EditText;

import com.torroto.R;

import e9.SmartRequestStep;

/**
 * Platelets only: units needed and within how many hours (kept as the processing time).
 */
public class RequestHoursFragment extends RequestStepFragment {

    public RequestHoursFragment() {
        super(R.layout.fragment_request_hours);
    }

    @Override
    protected void showRequest() {
        ((EditText) find(R.id.id_edit_hours)).setText(request.getProcessingTime() > 0 ? String.valueOf(request.getProcessingTime()) : "");
        ((EditText) find(R.id.id_edit_blood_units)).setText(request.getUnits() > 0 ? String.valueOf(request.getUnits()) : "");
    }

    @Override
    protected void onNext() {
        EditText hours = find(R.id.id_edit_hours);
        EditText units = find(R.id.id_edit_blood_units);
        // When the helper reports either field empty, nothing is saved and the page stays, so a
        // half-filled page never changes the request.
        if (helper.isFieldEmpty(hours) || helper.isFieldEmpty(units)) {
            return;
        }
        // The hour count goes into the request's processing time, which showRequest reads back
        // into the hours field.
        request.setProcessingTime(Integer.parseInt(text(hours)));
        request.setUnits(Integer.parseInt(text(units)));
        go(SmartRequestStep.SMART_REQUEST_BLOOD);
    }
}
