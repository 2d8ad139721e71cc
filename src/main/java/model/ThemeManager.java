/*
 * Holds the theme settings of the calendar screens in one process-wide object. The caller chains
 * the setters before starting a screen, and the screen reads the getters. Values set stay in place
 * for later screens in the same process until they are set again.
 */
package model;

import android.graphics.Color;

import com.torroto.R;

/**
 * Colours and backgrounds of the calendar screens, set by the caller before it starts one.
 * Colour and drawable values are resource ids; a background colour of 0 means none.
 */
public class ThemeManager {
    /**
     * Created on first use by getInstance and never replaced, so every caller shares the same
     * settings.
     */
    private static ThemeManager instance;
    private int selectionBackground = R.drawable.calendar_selection_background;
    private int headerColor;
    private int primaryColor = R.color.colorPrimary;
    private boolean nightMode;

    public static synchronized ThemeManager getInstance() {
        if (instance == null) instance = new ThemeManager();
        return instance;
    }

    /**
     * Each setter returns this so several settings can be chained in one expression.
     */
    public ThemeManager setSelectionBackground(int drawableResId) {
        selectionBackground = drawableResId;
        return this;
    }

    public ThemeManager setHeaderColor(int colorResId) {
        headerColor = colorResId;
        return this;
    }

    public ThemeManager setPrimaryColor(int colorResId) {
        primaryColor = colorResId;
        return this;
    }

    public int getBackgroundColorResId() {
        return headerColor;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public int getContainerBackground() {
        return selectionBackground;
    }

    /**
     * Always the same drawable, whatever has been set on the manager.
     */
    public int getBarBackground() {
        return R.drawable.calendar_range_bar;
    }

    /**
     * Returns a colour value rather than a resource id, unlike the other getters: white in night
     * mode and black otherwise.
     */
    public int getTextColor() {
        return nightMode ? Color.WHITE : Color.BLACK;
    }

    public int getIconTint() {
        return primaryColor;
    }
}
