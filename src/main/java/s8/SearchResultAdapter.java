/*
 * Keeps its own copy of the places and redraws every row on each change. A tap on the row or on
 * the star gives the listener the bound place, an action (explore or bookmark) and the position
 * read at click time. removeItem matches entries either by identity or by hospital id, so a
 * different object for the same hospital is removed too.
 */
package s8;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;
import com.torroto.jetpack.entities.PlacesModel;

import java.util.ArrayList;
import java.util.List;

import actions.ItemAction;
import callbacks.ItemActionListener;

/**
 * Rows of places (name and address); a tap explores the place, the star toggles its bookmark.
 * Modes 1 (full list) and 4 (bookmarks) show the star, 3 (compact pick list) does not.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.Holder> {

    private final int mode;
    private final ItemActionListener listener;
    /**
     * Not final, because setItems replaces the list with a new copy instead of refilling it.
     */
    private List<PlacesModel> items = new ArrayList<>();

    public SearchResultAdapter(int mode, Context context, ItemActionListener listener) {
        this.mode = mode;
        this.listener = listener;
    }

    public void setItems(List<PlacesModel> items) {
        // Copying keeps later changes to the caller's list away from the rows; null becomes an
        // empty list.
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void addItem(PlacesModel place) {
        items.add(place);
        notifyDataSetChanged();
    }

    /**
     * Walks backwards so that removing an entry doesn't skip the one after it. Every match is
     * removed, not only the first.
     */
    public void removeItem(PlacesModel place) {
        for (int i = items.size() - 1; i >= 0; i--) {
            // && binds tighter than ||, so this reads: the same object, or a non-null id equal to
            // the place's id. Example: a separate object with id "H1" removes the stored "H1"
            // entry.
            if (items.get(i) == place || items.get(i).getHospitalId() != null && items.get(i).getHospitalId().equals(place.getHospitalId())) {
                items.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PlacesModel place = items.get(position);
        holder.title.setText(place.getHospitalName());
        holder.description.setText(place.getSecondary() != null ? place.getSecondary() : place.getAddressLine());
        // Only mode 3 hides the star; any other mode value shows it.
        holder.bookmark.setVisibility(mode == 3 ? View.GONE : View.VISIBLE);
        // The star's selected state follows the bookmark flag on every bind.
        holder.bookmark.setSelected(place.isBookmark());
        // The place is captured at bind time, while the position is read when the click happens.
        holder.itemView.setOnClickListener(v -> listener.onItemAction(place, ItemAction.ACTION_EXPLORE, holder.getAdapterPosition()));
        holder.bookmark.setOnClickListener(v -> listener.onItemAction(place, ItemAction.ACTION_BOOKMARK, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title, description;
        final ImageView bookmark;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.id_text_title);
            description = itemView.findViewById(R.id.id_text_description);
            bookmark = itemView.findViewById(R.id.id_image_bookmark);
        }
    }
}
