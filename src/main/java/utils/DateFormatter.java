/*
 * Converts between Calendars, day-month-year numbers and the strings shown on screen or stored on
 * the server. Every call builds a new SimpleDateFormat, so the shared instance keeps no formatter
 * state. Parsing goes through tryParse, which returns null for null or unreadable text. Each
 * public method then picks its own fallback: the text itself, 0 days, the 1970 epoch, or an empty
 * string.
 */
package utils;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Turns dates into the texts shown on screen and the texts the server stores, and back. Server
 * times read "yyyy-MM-dd HH:mm:ss"; months given as numbers are zero-based, as in Calendar.
 */
public class DateFormatter {

    private static final String SERVER = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";
    /**
     * Created on the first getInstance call. It holds no fields, so there is one instance for the
     * whole app.
     */
    private static DateFormatter instance;

    public static synchronized DateFormatter getInstance() {
        if (instance == null) {
            instance = new DateFormatter();
        }
        return instance;
    }

    public int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** For example 15 Jul 1990. */
    public String formatDisplayDate(int day, int month, int year) {
        // format uses Locale.US, so month names stay in English whatever the device language.
        return format("dd MMM yyyy", date(day, month, year));
    }

    public String formatDisplay(int day, int month, int year) {
        return formatDisplayDate(day, month, year);
    }

    /** For example 1990-07-15T00:00:00. */
    public String formatIsoDate(int day, int month, int year) {
        return format("yyyy-MM-dd'T'HH:mm:ss", date(day, month, year));
    }

    /** For example 1990-07-15. */
    public String formatForStorage(int day, int month, int year) {
        return format(DATE, date(day, month, year));
    }

    public String formatForStorage(Calendar calendar) {
        // Unlike the day-month-year overload, this writes the full server time including the time
        // of day.
        return format(SERVER, calendar);
    }

    /** A server time for display, for example 17 Dec 2026, 06:30 PM; unreadable text is returned as it is. */
    public String formatDateTime(String serverTime) {
        Date date = tryParse(serverTime);
        // The display format uses the device locale, unlike the stored formats.
        return date == null ? serverTime : new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(date);
    }

    /** A short day label, for example Wed, 17 Dec. */
    public String formatDayLabel(Calendar calendar) {
        return format("EEE, dd MMM", calendar);
    }

    public Calendar addToDate(Calendar calendar, int field, int amount) {
        // Changes the calendar passed in and returns that same object.
        calendar.add(field, amount);
        return calendar;
    }

    /** Whole days from today to the server date (0 for today, negative for a past day). */
    public int daysFromToday(String serverTime) {
        Date date = tryParse(serverTime);
        if (date == null) {
            // Null or unreadable text counts as today.
            return 0;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        // Both times are cut to midnight before subtracting. Rounding absorbs days of 23 or 25
        // hours: a 23-hour gap gives 0.958, which rounds to 1.
        return (int) Math.round((startOfDay(day) - startOfDay(Calendar.getInstance())) / (double) DateUtils.DAY_IN_MILLIS);
    }

    /** The present time as the server writes it. */
    public String now() {
        return format(SERVER, Calendar.getInstance());
    }

    /** A server time or date; the start of 1970 when it can't be read. */
    public Date parse(String serverTime) {
        Date date = tryParse(serverTime);
        // Unreadable or null text gives new Date(0) rather than null.
        return date == null ? new Date(0) : date;
    }

    private static Date tryParse(String serverTime) {
        if (serverTime == null) {
            return null;
        }
        // The full pattern is tried first because SimpleDateFormat.parse ignores trailing text.
        // Trying the date-only pattern first would accept full server times and drop their time,
        // while date-only text fails the full pattern and then matches DATE.
        for (String pattern : new String[]{SERVER, DATE}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(serverTime);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** For example "5 minutes ago". */
    public String timeAgo(String serverTime) {
        Date date = tryParse(serverTime);
        // Null or unreadable text gives an empty string.
        return date == null ? "" : String.valueOf(DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
    }

    /** A message time: the hour for today, else the day and hour. */
    public String formatDisplay(String serverTime) {
        Date date = tryParse(serverTime);
        if (date == null) {
            return serverTime;
        }
        // "Today" is judged in the device's time zone.
        String pattern = DateUtils.isToday(date.getTime()) ? "hh:mm a" : "dd MMM, hh:mm a";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    private static Calendar date(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is midnight instead of carrying the
        // current time.
        calendar.clear();
        // The month is zero-based, so 6 means July. The calendar is lenient, so day 32 rolls into
        // the next month.
        calendar.set(year, month, day);
        return calendar;
    }

    private static String format(String pattern, Calendar calendar) {
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    private static long startOfDay(Calendar calendar) {
        // Works on a clone so the caller's calendar keeps its time.
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
