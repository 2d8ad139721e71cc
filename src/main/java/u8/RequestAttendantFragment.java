/*
 * Wizard step for the contact person of a request. showRequest fills empty name fields and a
 * missing country code from the session, then shows them. onNext validates the three fields,
 * copies them into the request and moves on to the hospital step.
 */
package u8;

import android.widget.EditText;
import android.widget.TextView;

import com.torroto.R;

import e9.SmartRequestStep;
import session.SessionManager;

/**
 * Who to contact about the request: first and last name and mobile number, the user's own ones
 * by default.
 */
public class RequestAttendantFragment extends RequestStepFragment {

    public RequestAttendantFragment() {
        super(R.layout.fragment_request_attendant);
    }

    @Override
    protected void showRequest() {
        SessionManager session = SessionManager.getInstance();
        // Only a request without a first name is filled, so values already entered survive a
        // return to this step; the session may be absent.
        if (request.getFirstName() == null && session != null) {
            request.setFirstName(session.getFirstName());
            request.setLastName(session.getLastName());
            request.setMobileNumber(session.getMobileNumber());
        }
        if (request.getCountryCode() == 0) {
            // The country code falls back to 91 when neither the request nor the session has a
            // nonzero one.
            request.setCountryCode(session != null && session.getCountryCode() != 0 ? session.getCountryCode() : 91);
        }
        ((EditText) find(R.id.id_edit_first)).setText(request.getFirstName());
        ((EditText) find(R.id.id_edit_last)).setText(request.getLastName());
        ((EditText) find(R.id.id_edit_number)).setText(request.getMobileNumber());
        ((TextView) find(R.id.id_text_country_code)).setText("+" + request.getCountryCode());
    }

    @Override
    protected void onNext() {
        EditText first = find(R.id.id_edit_first);
        EditText last = find(R.id.id_edit_last);
        EditText number = find(R.id.id_edit_number);
        int minName = getResources().getInteger(R.integer.validation_min_name);
        // Both names share one error view; the first failing check stops the rest and leaves the
        // request unchanged.
        if (helper.isNameInvalid(first, minName, find(R.id.id_text_error_name))
                || helper.isNameInvalid(last, minName, find(R.id.id_text_error_name))
                || helper.isInvalidNumber(number, request.getCountryCode())) {
            return;
        }
        request.setFirstName(text(first));
        request.setLastName(text(last));
        request.setMobileNumber(text(number));
        go(SmartRequestStep.SMART_REQUEST_HOSPITAL);
    }
}
