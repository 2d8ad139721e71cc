/*
 * Maps four calendar layout resources to static int fields: a dual screen, a single screen, and
 * the month and day items.
 */
package res;

import com.torroto.R;

/**
 * Layouts of the calendar screens under the names their code reads.
 */
public final class LayoutIds {
    public static final int activityLayout = R.layout.tk_calendar_dual;
    public static final int activityCalenderSingle = R.layout.tk_calendar_single;
    public static final int monthItemLayout = R.layout.tk_calendar_month_item;
    public static final int dayItemLayout = R.layout.tk_calendar_day_item;
}
