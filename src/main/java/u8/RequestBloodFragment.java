/*
 * Wizard step for the patient's blood group and any extra groups accepted. The chosen group id
 * lives on the request. The extra groups live in selected, which the adapter's add and remove
 * actions keep current and which is copied back to the request only in onNext. Picking a new group
 * clears the extras and asks the view model for the candidate groups; its LiveData then refills
 * the adapter.
 */
package u8;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;

import java.util.ArrayList;
import java.util.List;

import actions.ItemAction;
import callbacks.ItemActionListener;
import common.BloodGroupNames;
import e9.SmartRequestStep;
import s8.BloodGroupAdapter;
import session.SessionManager;

/**
 * The patient's blood group (the user's own by default) and, unless a replacement donor is
 * available, the other groups that may give to it.
 */
public class RequestBloodFragment extends RequestStepFragment {

    /**
     * Names of the extra groups ticked, kept here so they can be applied again each time the
     * adapter is refilled.
     */
    private final List<String> selected = new ArrayList<>();
    private BloodGroupAdapter adapter;

    public RequestBloodFragment() {
        super(R.layout.fragment_request_blood);
    }

    @Override
    protected void setupViews(View view) {
        RecyclerView recycler = view.findViewById(R.id.id_recycler_view);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recycler.setAdapter(adapter = new BloodGroupAdapter(0, new ItemActionListener() {
            @Override
            public void onItemAction(Object item, ItemAction action) {
                String name = ((com.torroto.jetpack.entities.BloodGroupModel) item).getName();
                // Removing first keeps a name from being listed twice when it is added again.
                selected.remove(name);
                if (action == ItemAction.ACTION_ADD) {
                    selected.add(name);
                }
            }
        }));
        viewModel().getBloodGroups().observe(getViewLifecycleOwner(), groups -> {
            adapter.setItems(groups);
            // Applies the kept ticks to each newly delivered list.
            adapter.setSelected(selected.toArray(new String[0]));
        });
    }

    @Override
    protected void showRequest() {
        if (request.getBloodGroupId() == 0 && SessionManager.getInstance() != null) {
            request.setBloodGroupId(SessionManager.getInstance().getBloodGroupId());
        }
        selected.clear();
        if (request.getBloodGroups() != null) {
            for (String name : request.getBloodGroups()) {
                selected.add(name);
            }
        }
        BloodGroupNames.getInstance().showBloodGroups(requireView(), requireActivity(), group -> {
            request.setBloodGroupId(group.getId());
            // Switching group drops the extra choices made for the previous one.
            selected.clear();
            showGroup();
        }, request.getBloodGroupId());
        showGroup();
    }

    private void showGroup() {
        request.setBloodGroup(BloodGroupNames.getInstance().getName(request.getBloodGroupId()));
        ((TextView) find(R.id.id_text_blood)).setText(request.getBloodGroup());
        // Empties the list at once; the candidates for the new group arrive later through the
        // observer.
        adapter.setItems(new ArrayList<>());
        // With no group id yet, or a replacement donor available, the list stays empty.
        if (request.getBloodGroupId() > 0 && !request.isReplacementAvailable()) {
            viewModel().loadBloodGroups(request.getBloodGroupId());
        }
    }

    @Override
    protected void onNext() {
        find(R.id.id_text_error).setVisibility(request.getBloodGroupId() > 0 ? View.GONE : View.VISIBLE);
        if (request.getBloodGroupId() > 0) {
            request.setBloodGroups(selected.toArray(new String[0]));
            // Requests of type 2 skip the details step and go straight to SMART_REQUEST_UPTO.
            go(request.getType() == 2 ? SmartRequestStep.SMART_REQUEST_UPTO : SmartRequestStep.SMART_REQUEST_DETAILS);
        }
    }
}
