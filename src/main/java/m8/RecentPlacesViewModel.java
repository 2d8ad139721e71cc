/*
 * Filters SearchViewModel's static recent-place list into a LiveData snapshot, which refreshes
 * only when getRecentPlaces or clearHistory is called.
 */
package m8;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torroto.jetpack.entities.PlacesModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The places the user picked before (SearchViewModel's recent places), of one type: 1 hospitals,
 * 2 blood banks and clinics.
 */
public class RecentPlacesViewModel extends ViewModel {

    private final MutableLiveData<List<PlacesModel>> recent = new MutableLiveData<>();
    private int type;

    public LiveData<List<PlacesModel>> getRecentPlaces(int type) {
        this.type = type;
        load();
        return recent;
    }

    public void clearHistory() {
        // The list is shared by every view model, so this clears the history for all of them.
        SearchViewModel.clearRecentPlaces();
        load();
    }

    public void cancelRequests() {
    }

    private void load() {
        List<PlacesModel> places = new ArrayList<>();
        for (PlacesModel place : SearchViewModel.getRecentPlaces()) {
            // Type 2 keeps only type-2 places, and any other type keeps all the rest; asking for
            // 1, for example, also keeps a type-3 place.
            if ((place.getType() == 2) == (type == 2)) {
                places.add(place);
            }
        }
        recent.setValue(places);
    }
}
