/*
 * Holds the database for AddressDao and converts a Calendar to and from the text of its
 * milliseconds, the form used by the DAO implementations in this package.
 */
package dao;

import androidx.room.RoomDatabase;

import java.util.Calendar;

/**
 * The AddressDao implementation. Also turns a Calendar column value into the TEXT the tables
 * hold: its time in milliseconds.
 */
public final class DateHelper implements AddressDao {
  private final RoomDatabase __db;

  public DateHelper(RoomDatabase __db) {
    this.__db = __db;
  }

  static String fromCalendar(Calendar value) {
    // Keeps only the instant; for example, 1500 ms becomes "1500". The calendar's time zone is not
    // stored.
    return value == null ? null : String.valueOf(value.getTimeInMillis());
  }

  static Calendar toCalendar(String value) {
    if (value == null) {
      return null;
    }
    Calendar calendar = Calendar.getInstance();
    // The instant is restored in the device's default time zone; text that is not a number throws
    // NumberFormatException.
    calendar.setTimeInMillis(Long.parseLong(value));
    return calendar;
  }
}
