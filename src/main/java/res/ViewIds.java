/*
 * Gathers the view resource ids used across the calendar screens as static int fields, so the code
 * reads them here rather than from R directly.
 */
package res;

import com.torroto.R;

/**
 * View ids of the calendar screens under the names their code reads.
 */
public final class ViewIds {
    public static final int toolbar = R.id.tk_toolbar;
    public static final int yearList = R.id.tk_year_list;
    public static final int monthList = R.id.tk_month_list;
    public static final int dayGrid = R.id.tk_day_grid;
    public static final int confirmButton = R.id.tk_confirm_button;
    /**
     * Some short field names map to longer ids: container is tk_day_container and footer is
     * tk_month_footer. When renaming a layout view, search by the resource name.
     */
    public static final int container = R.id.tk_day_container;
    public static final int dayText = R.id.tk_day_text;
    public static final int labelText = R.id.tk_day_label;
    public static final int monthTitle = R.id.tk_month_title;
    public static final int fromLabel = R.id.tk_from_label;
    public static final int toLabel = R.id.tk_to_label;
    public static final int startBar = R.id.tk_start_bar;
    public static final int endBar = R.id.tk_end_bar;
    public static final int footer = R.id.tk_month_footer;
    public static final int icon = R.id.tk_day_icon;
    public static final int nightModeView = R.id.tk_night_mode_view;
    public static final int dayModeView = R.id.tk_day_mode_view;
    public static final int viewPager = R.id.tk_view_pager;
    public static final int tabLayout = R.id.tk_tab_layout;
    public static final int dateText = R.id.tk_date_text;
    public static final int seasonText = R.id.tk_season_text;
    public static final int floatButton = R.id.tk_float_button;
}
