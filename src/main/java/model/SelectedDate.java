/*
 * Carries one picked calendar date between screens as a Parcelable. It holds the numeric day,
 * month and year, optional display texts and a Calendar, and the yearIndex and position that point
 * back into the range calendar's lists. Parcelling writes every field in a fixed order, and the
 * Parcel constructor reads them back in the same order. Each constructor fills a different subset
 * of the fields and leaves the rest at their defaults.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * A date chosen in a calendar screen. Month is 0-based as in Calendar; day 0 and month -1 mean
 * "not chosen". yearIndex and position locate the day cell in the range calendar's lists.
 */
public class SelectedDate implements Parcelable {
    private int day;
    /**
     * Starts at -1 so an object from the no-argument constructor reads as "no month chosen", while
     * day is left at 0 to mean "no day chosen".
     */
    private int month = -1;
    private int year;
    private Calendar calendar;
    private String weekday;
    private String season;
    private String monthName;
    private String monthNumber;
    private String yearText;
    private int yearIndex;
    private int position;

    public SelectedDate() {
    }

    public SelectedDate(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    /**
     * This form fills monthNumber and yearText but leaves yearIndex and position at 0, so it does
     * not locate a cell in the range lists.
     */
    public SelectedDate(int day, int month, int year, Calendar calendar, String weekday, String season,
                        String monthName, String monthNumber, String yearText) {
        this(day, month, year);
        this.calendar = calendar;
        this.weekday = weekday;
        this.season = season;
        this.monthName = monthName;
        this.monthNumber = monthNumber;
        this.yearText = yearText;
    }

    /**
     * This form locates the cell through yearIndex and position but leaves monthNumber and
     * yearText null.
     */
    public SelectedDate(int day, int month, int year, Calendar calendar, String weekday, String season,
                        String monthName, int yearIndex, int position) {
        this(day, month, year);
        this.calendar = calendar;
        this.weekday = weekday;
        this.season = season;
        this.monthName = monthName;
        this.yearIndex = yearIndex;
        this.position = position;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getYearIndex() {
        return yearIndex;
    }

    public void setYearIndex(int yearIndex) {
        this.yearIndex = yearIndex;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field; inserting or reordering one side alone shifts every value after it.
        dest.writeInt(day);
        dest.writeInt(month);
        dest.writeInt(year);
        // Calendar is not Parcelable, so it goes through Java serialization, and a null calendar
        // comes back as null.
        dest.writeSerializable(calendar);
        dest.writeString(weekday);
        dest.writeString(season);
        dest.writeString(monthName);
        dest.writeString(monthNumber);
        dest.writeString(yearText);
        dest.writeInt(yearIndex);
        dest.writeInt(position);
    }

    protected SelectedDate(Parcel in) {
        day = in.readInt();
        month = in.readInt();
        year = in.readInt();
        calendar = (Calendar) in.readSerializable();
        weekday = in.readString();
        season = in.readString();
        monthName = in.readString();
        monthNumber = in.readString();
        yearText = in.readString();
        yearIndex = in.readInt();
        position = in.readInt();
    }

    /**
     * The platform uses this to rebuild a SelectedDate from a Bundle or Intent; it delegates to
     * the Parcel constructor.
     */
    public static final Creator<SelectedDate> CREATOR = new Creator<SelectedDate>() {
        @Override
        public SelectedDate createFromParcel(Parcel source) {
            return new SelectedDate(source);
        }

        @Override
        public SelectedDate[] newArray(int size) {
            return new SelectedDate[size];
        }
    };
}
