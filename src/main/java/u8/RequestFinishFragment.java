/*
 * Last wizard step: posting starts as soon as the request is bound, the status text follows the
 * view model's callback, and created decides what the next button does.
 */
package u8;

import android.widget.TextView;

import com.torroto.R;
import com.torroto.jetpack.entities.RequestModel;

import callbacks.RequestCallback;
import e9.SmartRequestStep;

/**
 * Files the confirmed request and says how it went; "next" then leaves the wizard, or files it
 * again after a failure.
 */
public class RequestFinishFragment extends RequestStepFragment {

    /**
     * Set only by a successful post; until then, next retries instead of leaving.
     */
    private boolean created;

    public RequestFinishFragment() {
        super(R.layout.fragment_request_finish);
    }

    @Override
    public void bindRequest(RequestModel request) {
        super.bindRequest(request);
        // Every bind posts again, so binding twice files the request twice.
        create();
    }

    private void create() {
        ((TextView) find(R.id.id_text_status)).setText(R.string.string_label_request_posting);
        viewModel().createRequest(request, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                created = true;
                // The request returned from the post replaces the one bound to the step.
                request = (RequestModel) data;
                ((TextView) find(R.id.id_text_status)).setText(R.string.string_label_request_posted);
            }

            @Override
            public void onError(Object data, String message) {
                ((TextView) find(R.id.id_text_status)).setText(message);
            }
        });
    }

    @Override
    protected void onNext() {
        if (created) {
            go(SmartRequestStep.SMART_REQUEST_HOME);
        } else {
            create();
        }
    }
}
