/*
 * Nearby-place lookups and reviews sent with Volley to a fixed API base. A single send helper
 * queues each request tagged "places" and routes failures to onError. fetchPlaces splits the
 * answer into two LiveData lists, and savePlace passes bookmark and recent actions on to
 * SearchViewModel.
 */
package viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.Request;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torroto.jetpack.entities.PlacesModel;
import com.torroto.jetpack.entities.RequestDialogModel;
import com.torroto.volley.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import actions.ItemAction;
import callbacks.RequestCallback;
import m8.SearchViewModel;
import request.ApiRequest;

/**
 * The hospitals (type 1) and blood banks (type 2) near a point, from the server; a place's
 * bookmark as it stands and the user's review of it are sent there too, and a place looked at is
 * kept among the recent ones.
 */
public class PlacesViewModel extends ViewModel {

    private static final String URL = "https://api.app.example/api/places/";
    private static final String TAG = "places";

    private final MutableLiveData<List<PlacesModel>> hospitals = new MutableLiveData<>();
    private final MutableLiveData<List<PlacesModel>> bloodBanks = new MutableLiveData<>();

    public LiveData<List<PlacesModel>> getHospitals() {
        return hospitals;
    }

    public LiveData<List<PlacesModel>> getBloodBanks() {
        return bloodBanks;
    }

    public void fetchPlaces(LatLng latLng, RequestCallback callback) {
        send(Request.Method.GET, "nearby?latitude=" + latLng.latitude + "&longitude=" + latLng.longitude, null, callback, response -> {
            // A data field that is not an array throws JSONException here; send turns that into
            // onError before either list is set.
            List<PlacesModel> places = new Gson().fromJson(response.getJSONArray("data").toString(), new TypeToken<List<PlacesModel>>() {
            }.getType());
            List<PlacesModel> banks = new ArrayList<>();
            List<PlacesModel> others = new ArrayList<>();
            // Type 2 goes to the blood banks and every other type, not only 1, goes to the
            // hospitals.
            for (PlacesModel place : places) {
                (place.getType() == 2 ? banks : others).add(place);
            }
            // Uses setValue, not postValue, so this handler must run on the main thread; onSuccess
            // gets the list before it was split.
            hospitals.setValue(others);
            bloodBanks.setValue(banks);
            callback.onSuccess(places);
        });
    }

    /** ACTION_BOOKMARK sends the place's bookmark as it stands; ACTION_RECENT keeps it among the recent places. */
    public void savePlace(PlacesModel place, ItemAction action) {
        // Any other action is ignored.
        if (action == ItemAction.ACTION_BOOKMARK) {
            SearchViewModel.saveBookmark(place);
        } else if (action == ItemAction.ACTION_RECENT) {
            new SearchViewModel().updatePlace(place, ItemAction.ACTION_RECENT);
        }
    }

    public void submitReview(String hospitalId, RequestDialogModel review, RequestCallback callback) {
        JSONObject body = new JSONObject();
        try {
            // A null description removes the review key rather than sending null, and a failed put
            // leaves the body as it was built up to that point.
            body.put("hospitalUID", hospitalId).put("rating", review.getRating()).put("review", review.getDescription());
        } catch (JSONException ignored) {
        }
        // The body is sent as text; onSuccess receives the data value as it is, or null when it is
        // absent.
        send(Request.Method.POST, "review", body.toString(), callback, response -> callback.onSuccess(response.opt("data")));
    }

    public void cancel() {
        // TAG is static, so this cancels the requests of every PlacesViewModel.
        VolleySingleton.getInstance().getRequestQueue().cancelAll(TAG);
    }

    @Override
    protected void onCleared() {
        cancel();
    }

    private interface Answer {
        /**
         * May throw JSONException, which send catches and reports the same way as a refusal.
         */
        void on(JSONObject response) throws JSONException;
    }

    private void send(int method, String path, String body, RequestCallback callback, Answer answer) {
        ApiRequest request = new ApiRequest(method, URL + path, body, response -> {
            try {
                // Only status true runs the answer; a handler that returns normally ends here
                // without onError.
                if (response.optBoolean("status")) {
                    answer.on(response);
                    return;
                }
            } catch (JSONException ignored) {
            }
            // Reached on status false or when the answer throws; network failures instead get
            // their text from AccessViewModel.message.
            callback.onError(response, response.optString("message", "Something went wrong. Please try again."));
        }, error -> callback.onError(error, AccessViewModel.message(error)));
        request.setTag(TAG);
        VolleySingleton.getInstance().addToRequestQueue(request);
    }
}
