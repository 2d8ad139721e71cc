/*
 * Wraps a FusedLocationProviderClient. start asks once for the last known location and subscribes
 * a single callback to periodic fixes on the main looper. stop unsubscribes that same callback,
 * and release also drops the listener. Both paths report to the TrackingListener as LatLng values.
 */
package managers;

import android.app.Activity;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.torroto.extra.L;

import listeners.TrackingListener;

/**
 * Follows the device's location with the fused location provider while started: the last known
 * location first, then each new fix. Needs the location permission granted.
 */
public class LocationTracker {

    private static final long INTERVAL_MILLIS = 10_000;

    private final FusedLocationProviderClient client;
    private TrackingListener listener;
    /**
     * Starts at balanced power; setPriority takes effect only on the next start.
     */
    private int priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
    private boolean started;

    /**
     * One instance kept in a field, so removeLocationUpdates can unsubscribe exactly what start
     * subscribed.
     */
    private final LocationCallback callback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            Location location = result.getLastLocation();
            // The listener is checked because release may null it while results are still
            // arriving.
            if (location != null && listener != null) {
                listener.onLocationChanged(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
    };

    public LocationTracker(Activity activity, TrackingListener listener) {
        this.client = LocationServices.getFusedLocationProviderClient(activity);
        this.listener = listener;
    }

    /** 1 asks for the most accurate fixes; any other value for power-saving ones. */
    public void setPriority(int priority) {
        this.priority = priority == 1 ? LocationRequest.PRIORITY_HIGH_ACCURACY : LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        try {
            client.getLastLocation().addOnSuccessListener(location -> {
                if (location != null && listener != null) {
                    listener.onLocationUpdated(new LatLng(location.getLatitude(), location.getLongitude()));
                }
            });
            // Fixes come every 10 s, and are accepted up to every 5 s when available sooner.
            LocationRequest request = LocationRequest.create().setPriority(priority)
                    .setInterval(INTERVAL_MILLIS).setFastestInterval(INTERVAL_MILLIS / 2);
            // On the main looper, so the listener runs on the main thread.
            client.requestLocationUpdates(request, callback, Looper.getMainLooper());
            // Set only after both calls succeed; a SecurityException from a missing permission
            // leaves it false, so stop then does nothing.
            started = true;
        } catch (SecurityException e) {
            L.log("Location not permitted " + e.getMessage());
        }
    }

    public void stop() {
        if (started) {
            client.removeLocationUpdates(callback);
            started = false;
        }
    }

    /** Stops for good; nothing more is reported. */
    public void release() {
        stop();
        listener = null;
    }
}
