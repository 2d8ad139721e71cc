/*
 * Points the browser's screen and popup menu layouts at the app's resource ids.
 */
package lib.browser.ui.core;

import com.torroto.R;

/**
 * Layouts of the single-tab browser under the names its code reads.
 */
public final class Layouts {
    public static final int activityBrowser = R.layout.tk_browser;
    public static final int popupMenu = R.layout.tk_browser_popup;
}
