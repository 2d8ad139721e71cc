/*
 * Asks whether the patient's side can give a replacement donor, stores the yes or no answer on the
 * request, and then moves to the blood step. If no choice is made, the error text shows and the
 * page stays.
 */
package u8;

import android.view.View;
import android.widget.RadioGroup;

import com.torroto.R;

import e9.SmartRequestStep;

/**
 * Whether the patient's side can give a replacement donor.
 */
public class RequestReplacementFragment extends RequestStepFragment {

    /**
     * Set once this page has been answered. It lets showRequest restore a stored "no", which in
     * the request alone looks the same as never answered.
     */
    private boolean answered;

    public RequestReplacementFragment() {
        super(R.layout.fragment_request_replacement);
    }

    @Override
    protected void showRequest() {
        RadioGroup group = find(R.id.id_radio_group_replacement);
        // A stored "yes" is always restored. "No" is checked only after an answer in this
        // fragment, so a fresh page starts with nothing chosen.
        if (answered || request.isReplacementAvailable()) {
            group.check(request.isReplacementAvailable() ? R.id.id_radio_type_yes : R.id.id_radio_type_no);
        }
    }

    @Override
    protected void onNext() {
        int checked = ((RadioGroup) find(R.id.id_radio_group_replacement)).getCheckedRadioButtonId();
        // -1 is RadioGroup's value when no button is checked, so the error shows only in that
        // case.
        find(R.id.id_text_error).setVisibility(checked == -1 ? View.VISIBLE : View.GONE);
        if (checked != -1) {
            answered = true;
            request.setReplacementAvailable(checked == R.id.id_radio_type_yes);
            go(SmartRequestStep.SMART_REQUEST_BLOOD);
        }
    }
}
