/*
 * Confirms the request's contact number with a one-time code through the activity-wide
 * RequestViewModel. Every bindRequest call, including the one from the resend link, asks the view
 * model to send a code for the bound request. showRequest shows the number as "+<country code>
 * <number>" and clears both the code field and any old error. On next, the typed code is sent for
 * checking. Success moves to the finish step, and an error shows the returned message under the
 * field.
 */
package u8;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torroto.R;
import com.torroto.jetpack.entities.RequestModel;

import callbacks.RequestCallback;
import e9.SmartRequestStep;

/**
 * Confirms the contact number: an OTP is sent to it when the page is bound, and "next" checks the
 * code typed in. A wrong code keeps the page with the server's message.
 */
public class RequestOtpFragment extends RequestStepFragment {

    public RequestOtpFragment() {
        super(R.layout.fragment_request_otp);
    }

    @Override
    public void bindRequest(RequestModel request) {
        // The base call runs first so the request is stored, and shown if the view exists, before
        // the code is sent for it.
        super.bindRequest(request);
        // Only errors are handled here; a successful send needs no change on the page.
        viewModel().sendOtp(request, new RequestCallback() {
            @Override
            public void onError(Object data, String message) {
                showError(message);
            }
        });
    }

    @Override
    protected void setupViews(View view) {
        // Resend reuses bindRequest with the same request, which sends a new code and, through
        // showRequest, empties the code field and hides the error.
        view.findViewById(R.id.id_text_resend).setOnClickListener(v -> bindRequest(request));
    }

    @Override
    protected void showRequest() {
        ((TextView) find(R.id.id_text_number)).setText(getString(R.string.string_label_otp_sent, "+" + request.getCountryCode() + " " + request.getMobileNumber()));
        ((EditText) find(R.id.id_edit_otp)).setText("");
        // Hides an error left from an earlier attempt whenever the request is shown again.
        find(R.id.id_text_error).setVisibility(View.GONE);
    }

    @Override
    protected void onNext() {
        EditText otp = find(R.id.id_edit_otp);
        // A true result from validateMinLength with a minimum of 4 stops here, and no verification
        // call is made.
        if (helper.validateMinLength(otp, 4)) {
            return;
        }
        viewModel().verifyOtp(request, text(otp), new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                go(SmartRequestStep.SMART_REQUEST_FINISH);
            }

            @Override
            public void onError(Object data, String message) {
                showError(message);
            }
        });
    }

    private void showError(String message) {
        // The callback can arrive after the page's view is gone; find uses requireView, which
        // would throw IllegalStateException without this check.
        if (getView() != null) {
            TextView error = find(R.id.id_text_error);
            error.setText(message);
            error.setVisibility(View.VISIBLE);
        }
    }
}
