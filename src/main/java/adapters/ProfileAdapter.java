/*
 * Binds each ProfileModel from the given list to a name line and a number line. The row's click
 * handler is set on every bind, so it always refers to the profile now shown.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;
import com.torroto.jetpack.entities.ProfileModel;

import java.util.ArrayList;

import callbacks.ItemActionListener;

/**
 * The recently used profiles on the sign-in screen: name and number per row; a tap hands the
 * profile to the listener's onItemClick.
 */
public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder> {

    private final ArrayList<ProfileModel> profiles;
    private final ItemActionListener listener;

    public ProfileAdapter(ArrayList<ProfileModel> profiles, ItemActionListener listener) {
        this.profiles = profiles;
        this.listener = listener;
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProfileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_profile, parent, false));
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        ProfileModel profile = profiles.get(position);
        // Null name parts count as empty and the joined text is trimmed: first "Ann" with last
        // null gives "Ann", and both null give "", which falls back to the username.
        String name = ((profile.getFirst() == null ? "" : profile.getFirst()) + " " + (profile.getLast() == null ? "" : profile.getLast())).trim();
        holder.nameView.setText(name.isEmpty() ? profile.getUsername() : name);
        // The country code gets a leading plus and a space before the number; for example, code 44
        // and number 12345 show "+44 12345". Both values are concatenated as returned.
        holder.numberView.setText("+" + profile.getCountryCode() + " " + profile.getMobileNumber());
        holder.itemView.setOnClickListener(view -> listener.onItemClick(profile));
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    static class ProfileViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView numberView;

        ProfileViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.id_text_title);
            numberView = itemView.findViewById(R.id.id_text_number);
        }
    }
}
