/*
 * Gives the browser's title placeholder text its app resource id.
 */
package lib.browser.ui.core;

import com.torroto.R;

/**
 * Strings of the single-tab browser under the names its code reads.
 */
public final class Strings {
    public static final int titlePlaceholder = R.string.tk_browser_title_placeholder;
}
