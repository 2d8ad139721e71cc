/*
 * Initializes the default Firebase app for the given context.
 */
package platform;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Starts Firebase, which the library's own start-up provider would otherwise do; without the
 * project's Firebase settings it logs that and does nothing.
 */
public class PlatformInitializer {

    public static void initialize(Context context) {
        FirebaseApp.initializeApp(context);
    }
}
