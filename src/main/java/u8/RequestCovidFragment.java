/*
 * Wizard step holding one radio choice; a 0 on the request means unanswered and shows no
 * selection, and onNext will not go on until an answer is checked.
 */
package u8;

import android.view.View;
import android.widget.RadioGroup;

import com.torroto.R;

import e9.SmartRequestStep;

/**
 * Plasma only: is it for a COVID patient (2 yes, 1 no).
 */
public class RequestCovidFragment extends RequestStepFragment {

    public RequestCovidFragment() {
        super(R.layout.fragment_request_covid);
    }

    @Override
    protected void showRequest() {
        RadioGroup group = find(R.id.id_radio_group_covid);
        if (request.getIsPlasmaForCovidPatient() == 0) {
            group.clearCheck();
        } else {
            group.check(request.getIsPlasmaForCovidPatient() == 2 ? R.id.id_radio_covid_yes : R.id.id_radio_covid_no);
        }
    }

    @Override
    protected void onNext() {
        int checked = ((RadioGroup) find(R.id.id_radio_group_covid)).getCheckedRadioButtonId();
        // getCheckedRadioButtonId gives -1 when nothing is checked; the error then shows and the
        // step stays.
        find(R.id.id_text_error).setVisibility(checked == -1 ? View.VISIBLE : View.GONE);
        if (checked != -1) {
            request.setIsPlasmaForCovidPatient(checked == R.id.id_radio_covid_yes ? 2 : 1);
            go(SmartRequestStep.SMART_REQUEST_REPLACEMENT);
        }
    }
}
