/*
 * Shows donors in a single layout, and setItems replaces the whole list and redraws it. Each row
 * shows a name, a user name and a rating line built in onBindViewHolder.
 */
package s8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;
import com.torroto.jetpack.entities.UserDonatedModel;

import java.util.ArrayList;
import java.util.List;

import e9.AdapterType;

/**
 * The donors who gave to a request: name, user name, and their rating and review.
 */
public class DonatedAdapter extends RecyclerView.Adapter<DonatedAdapter.Holder> {

    private final AdapterType type;
    private final List<UserDonatedModel> items = new ArrayList<>();

    public DonatedAdapter(AdapterType type) {
        this.type = type;
    }

    /**
     * Copies the donors into the adapter's own list; the argument is used without a null check.
     */
    public void setItems(List<UserDonatedModel> donors) {
        items.clear();
        items.addAll(donors);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same view type, the ordinal of the type given at construction, so
        // all rows share one pool of holders.
        return type.ordinal();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_donated, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        UserDonatedModel donor = items.get(position);
        holder.name.setText(donor.getFirstName() + " " + donor.getLastName());
        holder.userName.setText(donor.getUserName());
        // Example: rating 4 with review "Kind" shows "4/5 Kind", and rating 4 with no review shows
        // "4/5 ". A rating of 0 or less leaves the text empty even when there is a review.
        holder.review.setText(donor.getRating() > 0 ? donor.getRating() + "/5 " + (donor.getReview() != null ? donor.getReview() : "") : "");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, userName, review;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.id_text_name);
            userName = view.findViewById(R.id.id_text_user_name);
            review = view.findViewById(R.id.id_text_review);
        }
    }
}
