/*
 * Sends Firebase Analytics events when a shortcut is turned on or off, with the shortcut's name
 * and place as parameters. Any RuntimeException from analytics is logged and not passed on.
 */
package utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torroto.extra.L;

/**
 * Records the user's setting changes as analytics events.
 */
public class AnalyticsTracker {

    /** A shortcut switched on; mode 1 is the in-app shortcut, any other the home-screen one. */
    public void trackToggleOn(Context context, String name, int mode) {
        log(context, "shortcut_on", name, mode);
    }

    public void trackToggleOff(Context context, String name, int mode) {
        // Same parameters as trackToggleOn, but under the event "shortcut_off".
        log(context, "shortcut_off", name, mode);
    }

    private static void log(Context context, String event, String name, int mode) {
        Bundle params = new Bundle();
        params.putString("name", name);
        // For example, mode 1 gives "in_app" and mode 0 or 2 gives "home".
        params.putString("place", mode == 1 ? "in_app" : "home");
        try {
            FirebaseAnalytics.getInstance(context).logEvent(event, params);
        } catch (RuntimeException e) {
            // Analytics never stops the setting from changing.
            L.log("Analytics " + e.getMessage());
        }
    }
}
