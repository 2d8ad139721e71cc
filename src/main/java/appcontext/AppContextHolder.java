/*
 * Stores one Application in a static field; getContext returns null until setApplication has been
 * called, and the last call wins.
 */
package appcontext;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application object for code that runs without a Context of its own (e.g. a message
 * shown from a background service).
 */
public class AppContextHolder {

    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
