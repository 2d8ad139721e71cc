/*
 * Plain data for one calendar day; only state has a setter, so marking a range changes existing
 * cells in place.
 */
package model;

/**
 * One cell of a month grid. State is the range calendar's mark: 0 none, 1 range start, 2 range
 * end, 3 inside a range, 4 from date alone, 5 to date alone.
 */
public class DayItem {
    private int day;
    private int month;
    private int year;
    private boolean disabled;
    private boolean today;
    private int yearIndex;
    private int state;
    private int position;

    /**
     * The short constructor leaves both flags false and yearIndex, state and position at 0, so the
     * cell starts unmarked.
     */
    public DayItem(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    /**
     * Chains to the short constructor for the date, then sets the rest.
     */
    public DayItem(int day, int month, int year, boolean disabled, boolean today, int yearIndex, int state,
                   int position) {
        this(day, month, year);
        this.disabled = disabled;
        this.today = today;
        this.yearIndex = yearIndex;
        this.state = state;
        this.position = position;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isToday() {
        return today;
    }

    public int getYearIndex() {
        return yearIndex;
    }

    public int getState() {
        return state;
    }

    /**
     * There is no range check; values outside 0 to 5 are stored as given.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getPosition() {
        return position;
    }
}
