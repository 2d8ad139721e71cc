/*
 * Implementers handle all three menu actions in this single method, switching on the action
 * number.
 */
package lib.browser.ui.core.util;

/**
 * Told what the single-tab browser's menu did: 1 copy URL, 2 share URL, 3 share details, with the
 * last loaded page's URL.
 */
public interface BrowserActionListener {
    void onAction(int action, String pageUrl);
}
