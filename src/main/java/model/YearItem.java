/*
 * Represents one year row of the year list. It has its selected flag, a state code telling which
 * ends of the chosen range fall in it, and its month grid once that grid has been built.
 */
package model;

import java.util.ArrayList;

/**
 * One year of the year list. State marks what it holds: 1 from date, 2 to date, 3 both, 0 none.
 * Months are built the first time the year is opened.
 */
public class YearItem {
    private int year;
    private boolean selected;
    private int state;
    /**
     * Stays null until setMonths is called, so a null value means the months have not been built
     * yet.
     */
    private ArrayList<MonthItem> months;

    /**
     * State is left at 0, meaning the year holds neither end of the range.
     */
    public YearItem(int year, boolean selected) {
        this.year = year;
        this.selected = selected;
    }

    public YearItem(int year, boolean selected, int state) {
        this(year, selected);
        this.state = state;
    }

    public int getYear() {
        return year;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ArrayList<MonthItem> getMonths() {
        return months;
    }

    public void setMonths(ArrayList<MonthItem> months) {
        this.months = months;
    }
}
