/*
 * Carries out RequestDao against request_user_table of the Room database it is given. The
 * constructor prepares two reusable statements: an INSERT OR REPLACE whose bind maps all 39
 * columns of a RequestUserModel, and a DELETE by userId. Reads build one RequestUserModel from the
 * first matching row, column by column. fromArray and toArray turn the blood-group array into text
 * on the way in and back into an array on the way out. Every call first asserts it is not inside a
 * suspending transaction, and every write runs in a transaction that commits only when the
 * statement finishes without throwing.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.google.gson.Gson;
import com.torroto.jetpack.entities.RequestUserModel;

public final class RequestDao_Impl implements RequestDao {
  /**
   * Shared by the adapter, the delete statement and every query; all reads and writes go through
   * this one database.
   */
  private final RoomDatabase __db;

  /**
   * Made once in the constructor and reused for every save, so the insert SQL is compiled once
   * rather than per call.
   */
  private final EntityInsertionAdapter<RequestUserModel> __insertionAdapterOfRequestUserModel;

  /**
   * One compiled DELETE shared by all calls; acquire hands out the statement and release must give
   * it back, or later deletes cannot reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteRequestUser;

  public RequestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind positions below must follow the column order of createQuery exactly, from 1 for
    // databaseId to 39 for notificationTag; adding a column means adding it in both places at the
    // same position.
    this.__insertionAdapterOfRequestUserModel = new EntityInsertionAdapter<RequestUserModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a databaseId of 0 into NULL before it is stored, so a model that was
        // never given an id does not write 0 as its id. OR REPLACE makes a row that clashes with a
        // stored key replace it instead of failing.
        return "INSERT OR REPLACE INTO `request_user_table` (`databaseId`,`userId`,`requestId`,`firstName`,`lastName`,`countryCode`,`image`,`timeStamp`,`lastEventUpdated`,`messageCount`,`notificationCount`,`transactionStatus`,`userName`,`description`,`locationShareBy`,`locationShare`,`acceptTimeStamp`,`lastUpdateTimeStamp`,`onlineTimeStamp`,`hasMessageEnable`,`requestType`,`mobileNumber`,`hospitalName`,`requiredUpto`,`hasSOS`,`isCritical`,`isPlasmaForCovidPatient`,`isReplacementAvailable`,`addressLine`,`city`,`state`,`country`,`pinCode`,`latitude`,`longitude`,`totalUnits`,`bloodGroups`,`markedSpam`,`notificationTag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RequestUserModel value) {
        // databaseId is bound as a plain number; the SQL's nullif turns a value of 0 into NULL.
        stmt.bindLong(1, value.getDatabaseId());
        // String fields are null-checked one by one because bindString takes no null; a null field
        // is stored as SQL NULL and comes back as null from getString.
        if (value.getUserId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserId());
        }
        if (value.getRequestId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRequestId());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastName());
        }
        // Number fields need no null check, since their getters are bound straight as primitives.
        stmt.bindLong(6, value.getCountryCode());
        if (value.getImage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getImage());
        }
        if (value.getTimeStamp() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTimeStamp());
        }
        if (value.getLastEventUpdated() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLastEventUpdated());
        }
        stmt.bindLong(10, value.getMessageCount());
        stmt.bindLong(11, value.getNotificationCount());
        stmt.bindLong(12, value.getTransactionStatus());
        if (value.getUserName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUserName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDescription());
        }
        stmt.bindLong(15, value.getLocationShareBy());
        stmt.bindLong(16, value.getLocationShare());
        if (value.getAcceptTimeStamp() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAcceptTimeStamp());
        }
        if (value.getLastUpdateTimeStamp() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getLastUpdateTimeStamp());
        }
        if (value.getOnlineTimeStamp() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOnlineTimeStamp());
        }
        stmt.bindLong(20, value.getHasMessageEnable());
        stmt.bindLong(21, value.getRequestType());
        if (value.getMobileNumber() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getMobileNumber());
        }
        if (value.getHospitalName() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getHospitalName());
        }
        if (value.getRequiredUpto() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getRequiredUpto());
        }
        // Booleans have no SQLite type, so true is stored as 1 and false as 0; getRequestUser
        // reads any non-zero value back as true.
        stmt.bindLong(25, value.isHasSOS() ? 1 : 0);
        stmt.bindLong(26, value.isCritical() ? 1 : 0);
        // Unlike the other flags, this one is an int and is stored and read as its own number, not
        // as 1 or 0.
        stmt.bindLong(27, value.getIsPlasmaForCovidPatient());
        stmt.bindLong(28, value.isReplacementAvailable() ? 1 : 0);
        if (value.getAddressLine() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getAddressLine());
        }
        if (value.getCity() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getCity());
        }
        if (value.getState() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getState());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getCountry());
        }
        if (value.getPinCode() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getPinCode());
        }
        // Coordinates are stored as REAL, so they keep their decimal places.
        stmt.bindDouble(34, value.getLatitude());
        stmt.bindDouble(35, value.getLongitude());
        stmt.bindLong(36, value.getTotalUnits());
        // The array becomes one JSON text column, for example {"A+","O-"} is stored as
        // ["A+","O-"]; a null array stays NULL rather than becoming empty JSON.
        final String _tmp37 = fromArray(value.getBloodGroups());
        if (_tmp37 == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, _tmp37);
        }
        stmt.bindLong(38, value.isMarkedSpam() ? 1 : 0);
        stmt.bindLong(39, value.getNotificationTag());
      }
    };
    // The DELETE is compiled lazily by SharedSQLiteStatement and then kept for reuse across calls.
    this.__preparedStmtOfDeleteRequestUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all rows with the userId, not just the first one.
        return "DELETE FROM request_user_table WHERE userId = ?";
      }
    };
  }

  /** The blood-group list is kept as JSON text. */
  static String fromArray(String[] value) {
    // Gson writes a new String[]{"B+"} as ["B+"] and an empty array as []; null maps to null so
    // the column can hold NULL.
    return value == null ? null : new Gson().toJson(value);
  }

  static String[] toArray(String value) {
    // Reverses fromArray: ["B+"] becomes a one-element array and NULL stays null. Text that is not
    // a JSON array makes Gson throw, which ends getRequestUser with that exception.
    return value == null ? null : new Gson().fromJson(value, String[].class);
  }

  @Override
  public RequestUserModel getRequestUser(final String userId) {
    // acquire takes a pooled query object with room for one argument; it must be released in the
    // finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM request_user_table WHERE userId = ?", 1);
    // A null userId is bound as NULL, and userId = NULL is never true in SQL, so the lookup then
    // finds no row and returns null.
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    // Room throws here if the call runs inside a suspending transaction on a thread that does not
    // own it, which stops a blocking read from deadlocking it.
    __db.assertNotSuspendingTransaction();
    // The two trailing arguments mean no copy of the cursor is made and no cancellation signal is
    // passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No matching row gives null; the finally still closes the cursor and releases the
      // statement.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      // Only the first row is read; if several rows share the userId, the rest are ignored.
      final RequestUserModel _item = new RequestUserModel();
        // getColumnIndexOrThrow throws when a named column is missing from the table, so a renamed
        // column fails loudly instead of reading the wrong field.
        _item.setDatabaseId(_cursor.getInt(_cursor.getColumnIndexOrThrow("databaseId")));
        _item.setUserId(_cursor.getString(_cursor.getColumnIndexOrThrow("userId")));
        _item.setRequestId(_cursor.getString(_cursor.getColumnIndexOrThrow("requestId")));
        _item.setFirstName(_cursor.getString(_cursor.getColumnIndexOrThrow("firstName")));
        _item.setLastName(_cursor.getString(_cursor.getColumnIndexOrThrow("lastName")));
        _item.setCountryCode(_cursor.getInt(_cursor.getColumnIndexOrThrow("countryCode")));
        _item.setImage(_cursor.getString(_cursor.getColumnIndexOrThrow("image")));
        _item.setTimeStamp(_cursor.getString(_cursor.getColumnIndexOrThrow("timeStamp")));
        _item.setLastEventUpdated(_cursor.getString(_cursor.getColumnIndexOrThrow("lastEventUpdated")));
        _item.setMessageCount(_cursor.getInt(_cursor.getColumnIndexOrThrow("messageCount")));
        _item.setNotificationCount(_cursor.getInt(_cursor.getColumnIndexOrThrow("notificationCount")));
        _item.setTransactionStatus(_cursor.getInt(_cursor.getColumnIndexOrThrow("transactionStatus")));
        _item.setUserName(_cursor.getString(_cursor.getColumnIndexOrThrow("userName")));
        _item.setDescription(_cursor.getString(_cursor.getColumnIndexOrThrow("description")));
        _item.setLocationShareBy(_cursor.getInt(_cursor.getColumnIndexOrThrow("locationShareBy")));
        _item.setLocationShare(_cursor.getInt(_cursor.getColumnIndexOrThrow("locationShare")));
        _item.setAcceptTimeStamp(_cursor.getString(_cursor.getColumnIndexOrThrow("acceptTimeStamp")));
        _item.setLastUpdateTimeStamp(_cursor.getString(_cursor.getColumnIndexOrThrow("lastUpdateTimeStamp")));
        _item.setOnlineTimeStamp(_cursor.getString(_cursor.getColumnIndexOrThrow("onlineTimeStamp")));
        _item.setHasMessageEnable(_cursor.getInt(_cursor.getColumnIndexOrThrow("hasMessageEnable")));
        _item.setRequestType(_cursor.getInt(_cursor.getColumnIndexOrThrow("requestType")));
        _item.setMobileNumber(_cursor.getString(_cursor.getColumnIndexOrThrow("mobileNumber")));
        _item.setHospitalName(_cursor.getString(_cursor.getColumnIndexOrThrow("hospitalName")));
        _item.setRequiredUpto(_cursor.getString(_cursor.getColumnIndexOrThrow("requiredUpto")));
        // Any non-zero stored value counts as true, matching the 1 or 0 written by bind.
        _item.setHasSOS(_cursor.getInt(_cursor.getColumnIndexOrThrow("hasSOS")) != 0);
        _item.setCritical(_cursor.getInt(_cursor.getColumnIndexOrThrow("isCritical")) != 0);
        _item.setIsPlasmaForCovidPatient(_cursor.getInt(_cursor.getColumnIndexOrThrow("isPlasmaForCovidPatient")));
        _item.setReplacementAvailable(_cursor.getInt(_cursor.getColumnIndexOrThrow("isReplacementAvailable")) != 0);
        _item.setAddressLine(_cursor.getString(_cursor.getColumnIndexOrThrow("addressLine")));
        _item.setCity(_cursor.getString(_cursor.getColumnIndexOrThrow("city")));
        _item.setState(_cursor.getString(_cursor.getColumnIndexOrThrow("state")));
        _item.setCountry(_cursor.getString(_cursor.getColumnIndexOrThrow("country")));
        _item.setPinCode(_cursor.getString(_cursor.getColumnIndexOrThrow("pinCode")));
        _item.setLatitude(_cursor.getDouble(_cursor.getColumnIndexOrThrow("latitude")));
        _item.setLongitude(_cursor.getDouble(_cursor.getColumnIndexOrThrow("longitude")));
        _item.setTotalUnits(_cursor.getInt(_cursor.getColumnIndexOrThrow("totalUnits")));
        // The JSON text is turned back into an array by toArray; a NULL column gives a null array,
        // not an empty one.
        _item.setBloodGroups(toArray(_cursor.getString(_cursor.getColumnIndexOrThrow("bloodGroups"))));
        _item.setMarkedSpam(_cursor.getInt(_cursor.getColumnIndexOrThrow("markedSpam")) != 0);
        _item.setNotificationTag(_cursor.getInt(_cursor.getColumnIndexOrThrow("notificationTag")));
      return _item;
    } finally {
      // Both clean-up steps run on every exit, including the early null return and any exception
      // from reading a column.
      _cursor.close();
      // Gives the query object back to Room's pool; it must not be used after this.
      _statement.release();
    }
  }

  @Override
  public void saveRequestUsers(final RequestUserModel... users) {
    // Same guard as in getRequestUser: a blocking write inside a suspending transaction would
    // otherwise deadlock.
    __db.assertNotSuspendingTransaction();
    // All users of one call go in one transaction, so either all rows are written or, if one
    // insert throws, none are.
    __db.beginTransaction();
    try {
      // Each model is bound with bind and run through the shared INSERT OR REPLACE; an empty call
      // inserts nothing and commits an empty transaction.
      __insertionAdapterOfRequestUserModel.insert(users);
      // Skipped when insert throws, so endTransaction rolls the whole batch back instead of
      // committing it.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRequestUser(final String userId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled DELETE; it is bound before the transaction starts and released
    // only after it ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRequestUser.acquire();
    // A null userId is bound as NULL, which matches no row, so nothing is deleted.
    if (userId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, userId);
    }
    __db.beginTransaction();
    try {
      // The number of deleted rows is returned by executeUpdateDelete but not passed on, so
      // callers cannot tell whether a row existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the statement to the shared slot even when the delete throws, so the next call can
      // reuse it.
      __preparedStmtOfDeleteRequestUser.release(_stmt);
    }
  }
}
