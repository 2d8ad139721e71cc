/*
 * Paints an activity's status bar with a colour resource.
 */
package utilities;

import android.app.Activity;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * Colours the status bar of a screen.
 */
public class StatusBarHelper {

    public static void setStatusBarColor(Activity activity, int colorRes) {
        // The window draws its system bar background only when this flag is set; without it
        // setStatusBarColor has no visible effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // colorRes is a colour resource id and is resolved here, not a colour value.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
