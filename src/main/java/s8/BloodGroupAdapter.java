/*
 * Keeps its own list of BloodGroupModel, filled either from models or from plain names, and binds
 * each one to a TextView whose selected state mirrors the model. In mode 0 the click handler flips
 * the model and the view together, so no rebind is needed, then reports the new state to the
 * optional listener.
 */
package s8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;
import com.torroto.jetpack.entities.BloodGroupModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import actions.ItemAction;
import callbacks.ItemActionListener;

/**
 * Blood groups as chips. In mode 0 a tap selects or unselects a chip and tells the listener
 * (ACTION_ADD when selected, ACTION_DELETE when unselected); other modes only show the groups.
 */
public class BloodGroupAdapter extends RecyclerView.Adapter<BloodGroupAdapter.Holder> {

    private final int mode;
    private final ItemActionListener listener;
    /**
     * Owned by the adapter. setItems copies the given references in, so later changes to the
     * caller's list do not show here.
     */
    private final List<BloodGroupModel> items = new ArrayList<>();

    public BloodGroupAdapter(int mode, ItemActionListener listener) {
        this.mode = mode;
        this.listener = listener;
    }

    public void setItems(List<BloodGroupModel> groups) {
        items.clear();
        // A null list throws here, after the old items have already been cleared.
        items.addAll(groups);
        notifyDataSetChanged();
    }

    /** Shows the groups of these names. */
    public void setBloodGroups(String[] names) {
        items.clear();
        for (String name : names) {
            // Only the name is set on each new model.
            BloodGroupModel group = new BloodGroupModel();
            group.setName(name);
            items.add(group);
        }
        notifyDataSetChanged();
    }

    /** Marks the listed groups of these names as selected and the others as not. */
    public void setSelected(String[] names) {
        // Matching is by exact, case-sensitive name. Names not shown are ignored, so call this
        // after the items are set.
        List<String> selected = Arrays.asList(names);
        for (BloodGroupModel group : items) {
            group.setSelected(selected.contains(group.getName()));
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blood_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BloodGroupModel group = items.get(position);
        holder.name.setText(group.getName());
        holder.name.setSelected(group.isSelected());
        // A recycled holder may still carry a click handler from an earlier bind, so other modes
        // set it to null explicitly.
        holder.name.setOnClickListener(mode != 0 ? null : view -> {
            group.setSelected(!group.isSelected());
            view.setSelected(group.isSelected());
            if (listener != null) {
                // The model passed is the adapter's own instance, so the listener sees the same
                // object the list holds.
                listener.onItemAction(group, group.isSelected() ? ItemAction.ACTION_ADD : ItemAction.ACTION_DELETE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.id_text_name);
        }
    }
}
