/*
 * Shows app entries in a RecyclerView grid, inflating one cell layout per holder and binding each
 * cell to the entry at that position of the shown list. A caller supplies the lists through
 * setApps, which redraws everything. A tap on a cell passes that cell's AppInfo, together with the
 * type fixed at construction, to the listener.
 */
package lib.share.apps.list.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;

import java.util.ArrayList;
import java.util.List;

import lib.share.apps.list.model.entity.AppInfo;
import lib.share.apps.list.model.type.AppListType;

/**
 * A grid of apps (icon and name); a tap hands the app and the list's type to the listener.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppHolder> {

    public interface Listener {
        void onItemClick(Object item, AppListType type);
    }

    private final Listener listener;
    private final AppListType type;
    private List<AppInfo> allApps = new ArrayList<>();
    /**
     * Only this list drives the item count and the binding; it starts empty, so the grid shows
     * nothing until setApps is called.
     */
    private List<AppInfo> shownApps = new ArrayList<>();

    public AppListAdapter(Listener listener, AppListType type) {
        this.listener = listener;
        this.type = type;
    }

    /** All the apps found, and those of them the grid shows. */
    public void setApps(List<AppInfo> allApps, List<AppInfo> shownApps) {
        this.allApps = allApps;
        this.shownApps = shownApps;
        // Both lists are kept by reference, so later changes to them appear only after the next
        // notify.
        notifyDataSetChanged();
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_share_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        AppInfo app = shownApps.get(position);
        holder.icon.setImageDrawable(app.getIcon());
        holder.name.setText(app.getLabel());
        // A new click listener is set on every bind, so a recycled cell always reports the app it
        // shows now.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(app, type));
    }

    @Override
    public int getItemCount() {
        return shownApps.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.id_image);
            name = itemView.findViewById(R.id.id_text_name);
        }
    }
}
