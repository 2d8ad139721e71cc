/*
 * Holds the day cells of one month as the list passed to the constructor. The list is kept by
 * reference, so later changes to it show through getDays.
 */
package model;

import java.util.ArrayList;

/**
 * The day cells of one month.
 */
public class MonthItem {
    private ArrayList<DayItem> days;

    public MonthItem(ArrayList<DayItem> days) {
        this.days = days;
    }

    public ArrayList<DayItem> getDays() {
        return days;
    }
}
