/*
 * Static checks of the running SDK level, each true from one release on: JavaScript interfaces
 * from API 17, renderer features from API 26, and safe browsing responses from API 27.
 */
package lib.browser.ui.core.util;

import android.os.Build;

/**
 * The Android versions the single-tab browser's WebView calls need.
 */
public final class VersionUtils {
    public static boolean canUseJavascriptInterface() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /** Safe browsing setting, RenderProcessGoneDetail and renderer priority. */
    public static boolean canUseRendererApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean canUseSafeBrowsingResponse() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }
}
