/*
 * Keeps its own list of contacts and binds each one to a row or a tile layout, chosen once from
 * the adapter type. setItems, removeItem and updateItem change that list and send the matching
 * RecyclerView notification. Holder's listeners read the current adapter position when the user
 * taps, change the contact's selected flag in place and report to the ItemActionListener. The flag
 * is stored on the ContactsModel objects, so any caller that holds the same objects sees the
 * change.
 */
package s8;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;
import com.torroto.jetpack.entities.ContactsModel;

import java.util.ArrayList;
import java.util.List;

import actions.ItemAction;
import callbacks.ItemActionListener;
import e9.AdapterType;

/**
 * Contacts as rows (TYPE_CONTACT) or as small tiles (TYPE_CONTACT_ADDED, TYPE_CONTACT_RECENT).
 * A tap reports onItemClick, then ACTION_ADD when the contact became selected or ACTION_DELETE
 * when it was unselected; without multi-select a tap always selects. A long press on a contact
 * added by hand reports ACTION_UPDATE (edit it).
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.Holder> {

    private final AdapterType type;
    private final boolean multiSelect;
    private final ItemActionListener listener;
    /**
     * The adapter's own list. setItems copies references into it, so later changes to the caller's
     * list don't show until setItems runs again.
     */
    private final List<ContactsModel> items = new ArrayList<>();

    public ContactsAdapter(AdapterType type, boolean multiSelect, ItemActionListener listener) {
        this.type = type;
        this.multiSelect = multiSelect;
        this.listener = listener;
    }

    /**
     * A null list empties the adapter instead of failing.
     */
    public void setItems(List<ContactsModel> contacts) {
        items.clear();
        if (contacts != null) {
            items.addAll(contacts);
        }
        notifyDataSetChanged();
    }

    /**
     * Positions out of range are ignored, including RecyclerView.NO_POSITION (-1).
     */
    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /** Replaces the row at the position; a position outside the list adds the contact first. */
    public void updateItem(int position, ContactsModel contact) {
        if (position >= 0 && position < items.size()) {
            items.set(position, contact);
            notifyItemChanged(position);
        } else {
            // Example: updateItem(-1, c) on a list of 3 puts c at index 0 and moves the others to
            // 1..3.
            items.add(0, contact);
            notifyItemInserted(0);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only TYPE_CONTACT gets the full row and every other type gets the tile layout; viewType
        // is not read.
        int layout = type == AdapterType.TYPE_CONTACT ? R.layout.item_contact : R.layout.item_contact_tile;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ContactsModel contact = items.get(position);
        // Example: first "Ana" with an empty last name gives "Ana"; last "Ruiz" gives "Ana Ruiz".
        String name = contact.getFirstName() + (TextUtils.isEmpty(contact.getLastName()) ? "" : " " + contact.getLastName());
        holder.name.setText(name);
        // The view may be missing from the inflated layout, and then findViewById has returned
        // null.
        if (holder.number != null) {
            holder.number.setText("+" + contact.getCountryCode() + " " + contact.getNumber());
        }
        // The placeholder letter is the first character of the composed name, in upper case.
        holder.letter.setText(TextUtils.isEmpty(name) ? "" : name.substring(0, 1).toUpperCase());
        if (contact.getImage() != null) {
            holder.image.setImageURI(Uri.parse(contact.getImage()));
        } else {
            holder.image.setImageResource(R.drawable.icon_user_default);
        }
        // Every bind sets the check mark from the model's flag, so a recycled view never keeps the
        // mark of the contact it showed before.
        holder.check.setVisibility(contact.isSelected() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final TextView name, number, letter;
        final ImageView image, check;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.id_text_name);
            number = view.findViewById(R.id.id_text_number);
            letter = view.findViewById(R.id.id_text_image);
            image = view.findViewById(R.id.id_image);
            check = view.findViewById(R.id.id_image_check);
            // The position is read when the tap happens, not when the row is bound, because the
            // row may have moved since then.
            view.setOnClickListener(v -> onTap(getAdapterPosition()));
            view.setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                // Returning false leaves the long press unhandled for other adapter types and for
                // a row that has no position any more.
                if (type != AdapterType.TYPE_CONTACT_ADDED || position == RecyclerView.NO_POSITION) {
                    return false;
                }
                listener.onItemAction(items.get(position), ItemAction.ACTION_UPDATE, position);
                return true;
            });
        }

        private void onTap(int position) {
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ContactsModel contact = items.get(position);
            // Example: with multiSelect false the flag becomes true on every tap. With multiSelect
            // true a selected contact becomes unselected and an unselected one becomes selected.
            contact.setSelected(!multiSelect || !contact.isSelected());
            notifyItemChanged(position);
            listener.onItemClick(contact);
            // The action is chosen from the flag after the change, so it always matches what the
            // row now shows.
            listener.onItemAction(contact, contact.isSelected() ? ItemAction.ACTION_ADD : ItemAction.ACTION_DELETE, position);
        }
    }
}
