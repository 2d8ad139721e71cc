/*
 * Holds the user list given to setItems and binds name, route and unread count per card. Click
 * handlers are attached once per holder. At tap time they read the holder's current position and
 * look the user up in items, so they follow rebinding and reordering. updateItem and refreshItem
 * rebind one card after its model has been changed elsewhere.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;
import com.torroto.jetpack.entities.RequestUserModel;

import java.util.ArrayList;
import java.util.List;

import actions.ItemAction;
import callbacks.ItemActionListener;

/**
 * The people of a request as cards: name, route distance and time once known, unread messages.
 * A tap on the card reports ACTION_EXPLORE; its buttons ACTION_DIRECTION, ACTION_MESSAGE and
 * ACTION_CALL (each with the position).
 */
public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.Holder> {

    /**
     * Public and replaced wholesale by setItems; code that changes it directly must then call a
     * notify method for the list to redraw.
     */
    public List<RequestUserModel> items = new ArrayList<>();
    private final Activity activity;
    private final ItemActionListener listener;

    public UsersAdapter(Activity activity, ItemActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setItems(List<RequestUserModel> users) {
        items = users == null ? new ArrayList<>() : users;
        notifyDataSetChanged();
    }

    /** Redraws the card of this user. */
    public void updateItem(RequestUserModel user) {
        // The card is found with indexOf, so by the model's equals; a user not in the list is
        // ignored.
        int index = items.indexOf(user);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public void refreshItem(int position) {
        // The position is passed on unchecked, so it must lie within items.
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_request_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RequestUserModel user = items.get(position);
        holder.name.setText(user.getFirstName() + " " + user.getLastName());
        // A null distance leaves the line empty; otherwise distance and duration are joined with a
        // middle dot, for example "3 km · 10 min".
        holder.route.setText(user.getDistance() == null ? "" : user.getDistance() + " · " + user.getDuration());
        // The badge appears only for a count above zero; its text is set either way.
        holder.count.setVisibility(user.getMessageCount() > 0 ? View.VISIBLE : View.GONE);
        holder.count.setText(String.valueOf(user.getMessageCount()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final TextView name, route, count;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.id_text_name);
            route = view.findViewById(R.id.id_text_distance);
            count = view.findViewById(R.id.id_text_count);
            view.setOnClickListener(v -> report(ItemAction.ACTION_EXPLORE));
            view.findViewById(R.id.id_image_direction).setOnClickListener(v -> report(ItemAction.ACTION_DIRECTION));
            view.findViewById(R.id.id_image_message).setOnClickListener(v -> report(ItemAction.ACTION_MESSAGE));
            view.findViewById(R.id.id_image_call).setOnClickListener(v -> report(ItemAction.ACTION_CALL));
        }

        private void report(ItemAction action) {
            // A card without an adapter position is ignored, so a tap during removal never reports
            // a wrong user.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemAction(items.get(position), action, position);
            }
        }
    }
}
