/*
 * Keeps the list passed to setItems and binds each user's first and last name into the row's root
 * view. The click handler is replaced on every bind, so a recycled row reports its current user.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;
import com.torroto.jetpack.entities.RequestUserModel;

import java.util.ArrayList;
import java.util.List;

import callbacks.ItemActionListener;

/**
 * People found by a name search, one name a row; a tap reports the person through onItemClick.
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ItemActionListener listener;
    private List<RequestUserModel> items = new ArrayList<>();

    public SearchAdapter(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setItems(List<RequestUserModel> users) {
        // A null list becomes an empty one, so getItemCount never sees null; a non-null list is
        // kept as given, not copied.
        items = users == null ? new ArrayList<>() : users;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_text, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The row's root view is cast to TextView below, so the inflated layout's root must be
        // one.
        RequestUserModel user = items.get(position);
        ((TextView) holder.itemView).setText(user.getFirstName() + " " + user.getLastName());
        holder.itemView.setOnClickListener(v -> listener.onItemClick(user));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
