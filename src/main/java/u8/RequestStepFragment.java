/*
 * Base for every page of the request wizard. Each subclass passes its layout. onViewCreated wires
 * next and the optional back button, then runs setupViews and then showRequest. The host hands the
 * shared RequestModel in through bindRequest, either before or after the view exists, and the
 * values are shown whichever of the two comes last. Navigation always goes through go, which casts
 * the host activity to SmartStepListener, so these pages need a host that implements it.
 */
package u8;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.torroto.R;
import com.torroto.jetpack.entities.RequestModel;

import e9.SmartRequestStep;
import f9.SmartStepListener;
import helpers.ActivityHelper;
import m8.RequestViewModel;

/**
 * One page of the request wizard: shows the request it is bound to, checks its own fields when
 * "next" (id_button_next) is pressed and then tells the hosting activity, a SmartStepListener,
 * which step comes next. "back" (id_button_back), where a page has it, goes back.
 */
public abstract class RequestStepFragment extends Fragment {

    /**
     * An empty model keeps showRequest working before bindRequest. Afterwards it is the wizard's
     * own model, and subclasses change it directly.
     */
    protected RequestModel request = new RequestModel();
    /**
     * Created in onViewCreated and null before it, so subclasses use it only from view callbacks
     * such as onNext.
     */
    protected ActivityHelper helper;
    private final int layout;

    protected RequestStepFragment(int layout) {
        this.layout = layout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        helper = new ActivityHelper(view, requireActivity());
        view.findViewById(R.id.id_button_next).setOnClickListener(v -> onNext());
        View back = view.findViewById(R.id.id_button_back);
        if (back != null) {
            // Back passes the request on without running the page's checks, so fields left
            // unfinished are not saved.
            back.setOnClickListener(v -> go(SmartRequestStep.SMART_REQUEST_BACK));
        }
        // setupViews runs before showRequest, so labels and listeners exist before values are put
        // into them.
        setupViews(view);
        showRequest();
    }

    /** Takes the wizard's request and shows it. */
    public void bindRequest(RequestModel request) {
        this.request = request;
        // Without a view the values are shown later, when onViewCreated calls showRequest.
        if (getView() != null) {
            showRequest();
        }
    }

    protected void setupViews(View view) {
    }

    /** Puts the request's values into the page's fields. */
    protected void showRequest() {
    }

    /** Checks the page and, when it is complete, goes to the next step. */
    protected abstract void onNext();

    protected void go(SmartRequestStep step) {
        ((SmartStepListener) requireActivity()).onStepAction(request, step, null);
    }

    /**
     * Scoped to the activity, so every page gets the same RequestViewModel instance instead of one
     * per fragment.
     */
    protected RequestViewModel viewModel() {
        return new ViewModelProvider(requireActivity()).get(RequestViewModel.class);
    }

    protected <T extends View> T find(int id) {
        // requireView throws when there is no view, so call this only while the page's view
        // exists.
        return requireView().findViewById(id);
    }

    protected static String text(EditText edit) {
        // Trims surrounding spaces, so " 12 " becomes "12" before parsing or sending.
        return String.valueOf(edit.getText()).trim();
    }
}
