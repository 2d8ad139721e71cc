/*
 * Creates the sans-serif normal typeface on the first request, then hands that same instance to
 * every later caller.
 */
package fonts;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's font, shared by the custom text widgets.
 */
public class FontHelper {

    private static Typeface typeface;

    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return typeface;
    }
}
