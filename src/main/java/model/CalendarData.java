/*
 * Lookup tables indexed by 0-based month: seasonIndexes and quarterIndexes give a position in
 * seasonNames and quarterNames, so month 11 gives Winter and month 3 gives Q2.
 */
package model;

/**
 * Names and counts the calendar screens show. Months are 0-based and weekdays start on Sunday.
 */
public class CalendarData {
    public String[] monthNames = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};
    public String[] seasonNames = {"Winter", "Spring", "Summer", "Autumn"};
    public int[] seasonIndexes = {0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 0};
    public String[] weekdayNames = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
            "Saturday"};
    public int[] daysPerMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    public String[] quarterNames = {"Q1", "Q2", "Q3", "Q4"};
    public int[] quarterIndexes = {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3};
}
