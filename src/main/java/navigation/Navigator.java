/*
 * Holds the screen-transition animations behind one shared instance that is created on first use.
 */
package navigation;

import android.app.Activity;

/**
 * The transitions between the app's screens.
 */
public class Navigator {

    private static Navigator instance;

    public static synchronized Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    /** Fades into the language screen the activity has just started. */
    public void openLanguage(Activity activity) {
        // overridePendingTransition applies to the activity switch that was just requested, so
        // this must be called right after startActivity and before any other transition is
        // started.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
