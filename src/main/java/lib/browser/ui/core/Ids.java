/*
 * Maps the browser's view ids from the app's R class to short constant names, so the browser code
 * refers only to this class. The ids cover the page view, toolbar controls, progress bar, title
 * and description texts, and the three menu actions.
 */
package lib.browser.ui.core;

import com.torroto.R;

/**
 * View ids of the single-tab browser under the names its code reads.
 */
public final class Ids {
    public static final int webView = R.id.tk_browser_web_view;
    public static final int backButton = R.id.tk_browser_back;
    public static final int menuButton = R.id.tk_browser_menu;
    public static final int progressBar = R.id.tk_browser_progress;
    public static final int titleText = R.id.tk_browser_title;
    public static final int descriptionText = R.id.tk_browser_description;
    public static final int actionShareUrl = R.id.tk_browser_share_url;
    public static final int actionShareDetails = R.id.tk_browser_share_details;
    public static final int actionCopyUrl = R.id.tk_browser_copy_url;
}
