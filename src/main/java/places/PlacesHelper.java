/*
 * Reports the device position to a PlacePickerListener in two steps: the last known location right
 * away, then one fresh high-accuracy fix. It also looks up a place's id, name, location and
 * address through the Places SDK. All results and errors go to the listener, and the location
 * callbacks run on the main thread. The fused location client is created once per helper and
 * reused for every call.
 */
package places;

import android.app.Activity;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.torroto.jetpack.entities.PlacesModel;

import java.util.Arrays;

import listener.PlacePickerListener;

/**
 * Finds where the device is (the last known location, then one fresh fix) and fetches a place's
 * details from Places, for the address picker.
 */
public class PlacesHelper {

    private final Activity activity;
    private final PlacePickerListener listener;
    private final FusedLocationProviderClient client;

    public PlacesHelper(Activity activity, PlacePickerListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.client = LocationServices.getFusedLocationProviderClient(activity);
    }

    /**
     * The last-known and fresh requests are started together and either may report first; a null
     * last location, as on a device with no recent fix, is simply skipped.
     */
    public void start() {
        try {
            client.getLastLocation().addOnSuccessListener(location -> {
                if (location != null) {
                    listener.onLastLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                }
            });
            // setNumUpdates(1) makes the client stop after the first fix, so no separate removal
            // call is needed; the 1000 ms interval only sets how soon that fix is asked for.
            LocationRequest request = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setNumUpdates(1).setInterval(1000);
            // The callback runs on the main looper, so the listener may update views directly.
            client.requestLocationUpdates(request, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult result) {
                    Location location = result.getLastLocation();
                    if (location != null) {
                        listener.onLocationUpdate(new LatLng(location.getLatitude(), location.getLongitude()));
                    }
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Location calls throw SecurityException when the location permission has not been
            // granted; the listener then gets a readable message instead of a crash.
            listener.onError("Location permission is needed to find your place.");
        }
    }

    /** The details of the place whose Places id the model's hospital id holds. */
    public void fetchPlace(PlacesModel placesModel) {
        // The Places SDK must be initialized before a client can be created; without that the
        // lookup is skipped and the listener gets an error.
        if (!Places.isInitialized()) {
            listener.onError("Place search is not available.");
            return;
        }
        // Only these four fields are asked for; any other Place getter on the result returns null.
        FetchPlaceRequest request = FetchPlaceRequest.newInstance(placesModel.getHospitalId(),
                Arrays.asList(Place.Field.ID, Place.Field.DISPLAY_NAME, Place.Field.LOCATION, Place.Field.FORMATTED_ADDRESS));
        // A new Places client is created for each lookup, and the model is handed back unchanged
        // with the place so the listener can match the result to its request.
        Places.createClient(activity).fetchPlace(request)
                .addOnSuccessListener(response -> listener.onPlaceFetched(response.getPlace(), placesModel))
                .addOnFailureListener(e -> listener.onError(e.getMessage()));
    }
}
