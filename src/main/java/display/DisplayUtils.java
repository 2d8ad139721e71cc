/*
 * Converts density-independent sizes to pixels for the current screen.
 */
package display;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Screen size conversions.
 */
public class DisplayUtils {

    public static float dpToPx(Resources resources, int dp) {
        // Multiplies dp by the screen density, for example 16 dp on a screen of density 2.0 gives
        // 32.0 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }
}
