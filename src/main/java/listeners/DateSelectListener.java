/*
 * One-method callback, so a lambda can serve as the listener.
 */
package listeners;

import model.DayItem;

/**
 * Told when a day of a month page is tapped; null when the chosen day is tapped again and cleared.
 */
public interface DateSelectListener {
    void onDateSelected(DayItem dayItem);
}
