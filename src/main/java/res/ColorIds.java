/*
 * Holds five colour resource ids as static fields for the calendar code to read.
 */
package res;

import com.torroto.R;

/**
 * Colours of the range calendar under the names its code reads.
 */
public final class ColorIds {
    public static final int colorDisabled = R.color.tk_calendar_disabled;
    public static final int colorNormal = R.color.tk_calendar_normal;
    public static final int colorDeselected = R.color.tk_calendar_deselected;
    public static final int colorHighlight = R.color.tk_calendar_highlight;
    /**
     * Today uses the app's primary colour rather than a calendar colour.
     */
    public static final int colorToday = R.color.colorPrimary;
}
