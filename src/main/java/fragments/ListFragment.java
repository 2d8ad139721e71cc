/*
 * The fragment keeps the listener, the tab's type and the last places it was given, so setPlaces
 * may run before or after onCreateView builds the list. The adapter is made only in onCreateView,
 * and it then receives the stored places. Row actions pass through a wrapper that first flips a
 * bookmark, then forwards the action with the tab type in place of the row position.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torroto.jetpack.entities.PlacesModel;

import java.util.List;

import base.BaseFragment;
import callbacks.ItemActionListener;
import s8.SearchResultAdapter;

/**
 * One tab of places (type 1 hospitals, 2 blood banks) under the map: a tap explores a place, its
 * star bookmarks it; both go to the listener with the tab's type.
 */
public class ListFragment extends BaseFragment {

    private ItemActionListener listener;
    private int type;
    private SearchResultAdapter adapter;
    private List<PlacesModel> places;

    public void setListener(ItemActionListener listener, int type) {
        this.listener = listener;
        // When actions are forwarded, type takes the place of the adapter's position argument, so
        // the listener learns which tab acted, not which row.
        this.type = type;
    }

    /** Shows the places; null empties the list. */
    public void setPlaces(List<PlacesModel> places) {
        // Kept so that a list built later by onCreateView starts with these places.
        this.places = places;
        if (adapter != null) {
            adapter.setItems(places);
        }
    }

    /** Redraws the place's row, e.g. after its bookmark changed. */
    public void updatePlace(PlacesModel place) {
        if (adapter != null) {
            // Every row is rebound, so the place's row shows its current bookmark state.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new SearchResultAdapter(1, inflater.getContext(), new ItemActionListener() {
            @Override
            public void onItemAction(Object item, actions.ItemAction action, int position) {
                // The flag is flipped on the model before forwarding, so the listener sees the new
                // state: a place whose isBookmark was false arrives already marked true.
                if (action == actions.ItemAction.ACTION_BOOKMARK) {
                    ((PlacesModel) item).setBookmark(!((PlacesModel) item).isBookmark());
                }
                // setListener must have run before any row action, since listener is called
                // without a check.
                listener.onItemAction(item, action, type);
            }
        });
        // Hands over whatever setPlaces stored earlier, which is still null if it has not been
        // called yet.
        adapter.setItems(places);
        list.setAdapter(adapter);
        return list;
    }
}
