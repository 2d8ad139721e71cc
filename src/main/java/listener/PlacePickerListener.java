/*
 * Callback base class with empty bodies, so a caller overrides only the location or place events
 * it needs.
 */
package listener;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

/**
 * Told by PlacesHelper of the device's location and of fetched place details. Each method does
 * nothing unless overridden.
 */
public class PlacePickerListener {

    public void onError(String error) {
    }

    public void onLastLocation(LatLng location) {
    }

    public void onLocationUpdate(LatLng location) {
    }

    /** The place's details, with the object the fetch was asked for. */
    public void onPlaceFetched(Place place, Object data) {
    }
}
