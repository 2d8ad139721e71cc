/*
 * Base class with empty methods; LocationTracker calls onLocationUpdated once per start and
 * onLocationChanged for each fix, and it never calls the camera methods.
 */
package listeners;

import com.google.android.gms.maps.model.LatLng;

/**
 * Told of the device's location while it is tracked, and of map camera changes. Each method does
 * nothing unless overridden.
 */
public class TrackingListener {

    public void onZoomChanged(float zoom) {
    }

    public void onCameraUpdated(float zoom, float bearing) {
    }

    /** A new fix from the running location updates. */
    public void onLocationChanged(LatLng location) {
    }

    /** The last known location, when tracking starts. */
    public void onLocationUpdated(LatLng location) {
    }
}
