/*
 * Lets the user choose the request type and stores it as a code: 1 for whole blood, 2 for
 * platelets, 3 for plasma. The next step follows from that code. The form link skips the wizard
 * and goes straight to the full form.
 */
package u8;

import android.view.View;
import android.widget.RadioGroup;

import com.torroto.R;

import e9.SmartRequestStep;

/**
 * What is needed: 1 whole blood, 2 platelets, 3 plasma. Plasma asks about COVID next, platelets
 * ask for the hours, whole blood asks whether a replacement is available. The full form can be
 * opened from here instead.
 */
public class RequestTypeFragment extends RequestStepFragment {

    public RequestTypeFragment() {
        super(R.layout.fragment_request_type);
    }

    @Override
    protected void setupViews(View view) {
        // Sends the form step without checking or saving the radio choice.
        view.findViewById(R.id.id_text_form).setOnClickListener(v -> go(SmartRequestStep.SMART_REQUEST_FORM));
    }

    @Override
    protected void showRequest() {
        RadioGroup group = find(R.id.id_radio_group);
        // Any stored type other than 2 or 3, an unset one included, checks option one.
        group.check(request.getType() == 2 ? R.id.id_radio_type_two : request.getType() == 3 ? R.id.id_radio_type_three : R.id.id_radio_type_one);
    }

    @Override
    protected void onNext() {
        int checked = ((RadioGroup) find(R.id.id_radio_group)).getCheckedRadioButtonId();
        // With nothing checked, the error shows and the request keeps its old type.
        find(R.id.id_text_error).setVisibility(checked == -1 ? View.VISIBLE : View.GONE);
        if (checked == -1) {
            return;
        }
        // Any checked button other than two or three counts as type 1.
        request.setType(checked == R.id.id_radio_type_two ? 2 : checked == R.id.id_radio_type_three ? 3 : 1);
        // For example, type 3 goes to COVID, type 2 goes to HOURS, and any other type goes to
        // REPLACEMENT.
        go(request.getType() == 3 ? SmartRequestStep.SMART_REQUEST_COVID
                : request.getType() == 2 ? SmartRequestStep.SMART_REQUEST_HOURS : SmartRequestStep.SMART_REQUEST_REPLACEMENT);
    }
}
