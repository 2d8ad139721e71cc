/*
 * Wizard step for the unit count and the critical flag; a count of 0 shows as an empty field, and
 * onNext needs a value before it stores both and moves to SMART_REQUEST_UPTO.
 */
package u8;

import android.widget.CheckBox;
import android.widget.EditText;

import com.torroto.R;

import e9.SmartRequestStep;

/**
 * Units needed, and whether the case is critical.
 */
public class RequestDetailsFragment extends RequestStepFragment {

    public RequestDetailsFragment() {
        super(R.layout.fragment_request_details);
    }

    @Override
    protected void showRequest() {
        ((EditText) find(R.id.id_edit_blood_units)).setText(request.getUnits() > 0 ? String.valueOf(request.getUnits()) : "");
        ((CheckBox) find(R.id.id_check_critical)).setChecked(request.isCritical());
    }

    @Override
    protected void onNext() {
        EditText units = find(R.id.id_edit_blood_units);
        // An empty field stops here and leaves the request as it was.
        if (helper.isFieldEmpty(units)) {
            return;
        }
        request.setUnits(Integer.parseInt(text(units)));
        request.setCritical(((CheckBox) find(R.id.id_check_critical)).isChecked());
        go(SmartRequestStep.SMART_REQUEST_UPTO);
    }
}
