/*
 * Every entry point ends in setup(ActionBar, String, Activity), which sets the title and turns on
 * the up button. A null action bar changes nothing and is returned as null. The other methods
 * either forward as they are or first resolve a string resource.
 */
package common;

import android.app.Activity;

import androidx.appcompat.app.ActionBar;

/**
 * Gives a screen's action bar its title and the up button.
 */
public class ToolbarHelper {

    public static ActionBar setup(ActionBar actionBar, String title, Activity activity) {
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        return actionBar;
    }

    public static ActionBar setup(ActionBar actionBar, int titleRes, Activity activity) {
        // The activity is needed here to resolve the resource, while the String overload never
        // reads it.
        return setup(actionBar, activity.getString(titleRes), activity);
    }

    public static ActionBar setupActionBar(ActionBar actionBar, String title, Activity activity) {
        return setup(actionBar, title, activity);
    }

    public static ActionBar applyTitle(ActionBar actionBar, String title, Activity activity) {
        return setup(actionBar, title, activity);
    }

    public static ActionBar applyTitleRes(ActionBar actionBar, int titleRes, Activity activity) {
        return setup(actionBar, titleRes, activity);
    }
}
