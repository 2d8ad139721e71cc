/*
 * Both methods default to doing nothing, so each calendar implements only the one it uses.
 */
package listener;

import model.YearItem;

/**
 * Told when a year of the calendar's year list is tapped: the single-date calendar selects it,
 * the range calendar opens its months.
 */
public interface YearExpandListener {
    default void onYearSelected(YearItem item) {
    }

    default void expandYear(YearItem item) {
    }
}
