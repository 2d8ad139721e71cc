/*
 * Answers whether the calendar screens use the dark theme by asking the shared ThemeManager for
 * its night-mode flag.
 */
package model;

/**
 * Theme checks of the calendar screens.
 */
public class ThemeUtils {
    public static boolean isDarkTheme() {
        return ThemeManager.getInstance().isNightMode();
    }
}
