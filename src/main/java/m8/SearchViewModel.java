/*
 * Fetches place lists from the server with GET and publishes them either through two LiveData
 * (hospitals, clinics) or by appending to a caller's list and calling back. All fetches share get,
 * which checks status and data, parses the array with Gson and tags the request so cancelAll can
 * drop it. The recent list is static, shared with RecentPlacesViewModel and guarded by locking on
 * itself; readers get copies. Bookmark changes are posted untagged, so they are not cancelled with
 * the searches.
 */
package m8;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.Request;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torroto.jetpack.entities.PlacesModel;
import com.torroto.volley.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import actions.ItemAction;
import callbacks.RequestCallback;
import request.ApiRequest;

/**
 * Finds hospitals (type 1) and clinics or blood banks (type 2): by name on the server, near a point,
 * among the user's bookmarks, or by name among the places the user picked before (kept for the
 * app's run). Answers read {"status": true, "data": [places]}.
 */
public class SearchViewModel extends ViewModel {

    private static final String URL = "https://api.app.example/api/places/";
    /**
     * One tag for every instance, so cancelAll on any instance drops the pending searches of all
     * of them.
     */
    private static final String TAG = "search";
    /** The places picked from a search or list, newest first. */
    private static final List<PlacesModel> RECENT = new ArrayList<>();

    private final MutableLiveData<List<PlacesModel>> hospitals = new MutableLiveData<>();
    private final MutableLiveData<List<PlacesModel>> clinics = new MutableLiveData<>();

    public LiveData<List<PlacesModel>> getHospitals() {
        return hospitals;
    }

    public LiveData<List<PlacesModel>> getClinics() {
        return clinics;
    }

    public static List<PlacesModel> getRecentPlaces() {
        synchronized (RECENT) {
            // A copy, so callers iterate without holding the lock and don't see later changes.
            return new ArrayList<>(RECENT);
        }
    }

    public static void clearRecentPlaces() {
        synchronized (RECENT) {
            RECENT.clear();
        }
    }

    /** Hospitals among the recent places whose name holds the keyword. */
    public void searchLocal(String keyword) {
        List<PlacesModel> found = new ArrayList<>();
        for (PlacesModel place : getRecentPlaces()) {
            // Locale.ROOT keeps case folding the same whatever the device language; places with no
            // name are skipped, and type-2 places are left out.
            if (place.getType() != 2 && place.getHospitalName() != null
                    && place.getHospitalName().toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
                found.add(place);
            }
        }
        hospitals.setValue(found);
    }

    public void searchRemote(String keyword, RequestCallback callback) {
        get("search?keyword=" + android.net.Uri.encode(keyword), callback, places -> {
            // One server search fills both lists, then the callback gets every place found.
            hospitals.setValue(ofType(places, 1));
            clinics.setValue(ofType(places, 2));
            callback.onSuccess(places);
        });
    }

    /** Fills the list with the user's bookmarks of the type. */
    public void loadBookmarks(List<PlacesModel> list, int type, RequestCallback callback) {
        get("bookmarks", callback, places -> {
            // Places are appended rather than replacing what the list held, and the same list
            // object is handed back.
            list.addAll(ofType(places, type));
            callback.onSuccess(list);
        });
    }

    /** Fills the list with the places near the point. */
    public void loadNearby(List<PlacesModel> list, LatLng latLng, RequestCallback callback) {
        get("nearby?latitude=" + latLng.latitude + "&longitude=" + latLng.longitude, callback, places -> {
            // Appended to whatever the list held; unlike loadBookmarks, no type filter is applied.
            list.addAll(places);
            callback.onSuccess(list);
        });
    }

    /**
     * ACTION_RECENT keeps the place among the recent ones; ACTION_BOOKMARK flips its bookmark and
     * sends the new state to the server.
     */
    public void updatePlace(PlacesModel place, ItemAction action) {
        if (action == ItemAction.ACTION_RECENT) {
            synchronized (RECENT) {
                // Goes backward so a removal doesn't shift entries not yet checked, and every
                // entry with the same id goes: picking B in [A, B, C] gives [B, A, C]. Entries
                // with no id are never removed.
                for (int i = RECENT.size() - 1; i >= 0; i--) {
                    if (RECENT.get(i).getHospitalId() != null && RECENT.get(i).getHospitalId().equals(place.getHospitalId())) {
                        RECENT.remove(i);
                    }
                }
                RECENT.add(0, place);
            }
        } else if (action == ItemAction.ACTION_BOOKMARK) {
            // The flag is flipped locally before sending, and the reply does not change it back.
            place.setBookmark(!place.isBookmark());
            saveBookmark(place);
        }
    }

    /** Sends the place's bookmark state as it is. */
    public static void saveBookmark(PlacesModel place) {
        JSONObject body = new JSONObject();
        try {
            body.put("hospitalUID", place.getHospitalId()).put("isBookmark", place.isBookmark());
        } catch (org.json.JSONException ignored) {
        }
        // Untagged, so cancelAll and onCleared leave this request running.
        ApiRequest request = new ApiRequest(Request.Method.POST, URL + "bookmark", body.toString(), response -> {
        }, error -> {
        });
        VolleySingleton.getInstance().addToRequestQueue(request);
    }

    public void cancelAll() {
        VolleySingleton.getInstance().getRequestQueue().cancelAll(TAG);
    }

    @Override
    protected void onCleared() {
        cancelAll();
    }

    private interface PlacesListener {
        void onPlaces(List<PlacesModel> places);
    }

    private static List<PlacesModel> ofType(List<PlacesModel> places, int type) {
        List<PlacesModel> found = new ArrayList<>();
        for (PlacesModel place : places) {
            // Same rule as RecentPlacesViewModel: 2 selects type-2 places, and any other value
            // selects all the rest.
            if ((place.getType() == 2) == (type == 2)) {
                found.add(place);
            }
        }
        return found;
    }

    static List<PlacesModel> parse(JSONArray data) {
        // The TypeToken subclass carries the generic List<PlacesModel> type that Gson needs and
        // that a plain class literal can't give.
        return new Gson().fromJson(data.toString(), new TypeToken<List<PlacesModel>>() {
        }.getType());
    }

    private void get(String path, RequestCallback callback, PlacesListener listener) {
        ApiRequest request = new ApiRequest(Request.Method.GET, URL + path, null, response -> {
            JSONArray data = response.optJSONArray("data");
            // Both a true status and a data array are needed; otherwise the caller gets the
            // response with its message, which is empty when absent.
            if (response.optBoolean("status") && data != null) {
                listener.onPlaces(parse(data));
            } else {
                callback.onFailure(response, response.optString("message"));
            }
        }, error -> callback.onFailure(error, error.getMessage()));
        request.setTag(TAG);
        VolleySingleton.getInstance().addToRequestQueue(request);
    }
}
