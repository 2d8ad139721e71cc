/*
 * Implements ContactDao with SQL over Room's statement helpers. Both insert adapters and the
 * update adapter share bindContact, which binds twelve columns in a fixed order that every column
 * list here must follow. Each write opens its own transaction and ends it in finally, so an
 * exception leaves nothing half written. Reads go through query(), which maps each cursor row into
 * a new ContactsModel; the LiveData reads are run again by Room's invalidation tracker whenever
 * contact_table changes.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torroto.jetpack.entities.ContactsModel;

import java.util.ArrayList;
import java.util.List;

public final class ContactDao_Impl implements ContactDao {
  private final RoomDatabase __db;

  /**
   * The IGNORE variant, used by saveContacts: on a conflict the stored row stays as it is.
   */
  private final EntityInsertionAdapter<ContactsModel> __insertionAdapterOfContactsModel;

  /**
   * The REPLACE variant, used by saveContact: a conflicting stored row is removed and the new one
   * written in its place.
   */
  private final EntityInsertionAdapter<ContactsModel> __insertionAdapterOfContactsModel_1;

  private final EntityDeletionOrUpdateAdapter<ContactsModel> __updateAdapterOfContactsModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteContact;

  private final SharedSQLiteStatement __preparedStmtOfClearSelection;

  public ContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactsModel = new EntityInsertionAdapter<ContactsModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a contact that was never saved does not
        // claim id 0 and gets its id from the table.
        return "INSERT OR IGNORE INTO `contact_table` (`contactId`,`countryCode`,`email`,`id`,`image`,`firstName`,`lastName`,`number`,`recentDate`,`selected`,`type`,`useCount`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactsModel value) {
        bindContact(stmt, value);
      }
    };
    this.__insertionAdapterOfContactsModel_1 = new EntityInsertionAdapter<ContactsModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `contact_table` (`contactId`,`countryCode`,`email`,`id`,`image`,`firstName`,`lastName`,`number`,`recentDate`,`selected`,`type`,`useCount`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactsModel value) {
        bindContact(stmt, value);
      }
    };
    this.__updateAdapterOfContactsModel = new EntityDeletionOrUpdateAdapter<ContactsModel>(__db) {
      @Override
      public String createQuery() {
        // Parameters 1 to 12 are bound by bindContact exactly as in the inserts; the 13th is the
        // WHERE id, bound separately after it.
        return "UPDATE OR ABORT `contact_table` SET `contactId` = ?,`countryCode` = ?,`email` = ?,`id` = ?,`image` = ?,`firstName` = ?,`lastName` = ?,`number` = ?,`recentDate` = ?,`selected` = ?,`type` = ?,`useCount` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactsModel value) {
        bindContact(stmt, value);
        stmt.bindLong(13, value.getId());
      }
    };
    this.__preparedStmtOfDeleteContact = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM contact_table WHERE id = ?";
      }
    };
    this.__preparedStmtOfClearSelection = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row is set to unselected.
        return "UPDATE contact_table SET selected = 0";
      }
    };
  }

  /**
   * Positions 1 (contactId) to 12 (useCount) follow the column order of both INSERT lists and the
   * UPDATE SET list. Reordering columns in any of the three queries means changing these indexes.
   * Null object fields are bound as SQL NULL.
   */
  private static void bindContact(SupportSQLiteStatement stmt, ContactsModel value) {
        if (value.getContactId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getContactId());
        }
        stmt.bindLong(2, value.getCountryCode());
        if (value.getEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmail());
        }
        // Bound as it is; in the inserts, nullif turns 0 into NULL.
        stmt.bindLong(4, value.getId());
        if (value.getImage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getImage());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastName());
        }
        if (value.getNumber() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNumber());
        }
        // recentDate is stored as the text of its milliseconds; a null Calendar becomes NULL.
        final String _tmp = DateHelper.fromCalendar(value.getRecentDate());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        // Stored as 1 or 0; query() reads it back with != 0.
        stmt.bindLong(10, value.isSelected() ? 1 : 0);
        stmt.bindLong(11, value.getType());
        stmt.bindLong(12, value.getUseCount());
  }

  @Override
  public void saveContacts(final List<ContactsModel> contacts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so either every contact is inserted or, on an
      // exception, none are.
      __insertionAdapterOfContactsModel.insert(contacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<ContactsModel>> searchContacts(int type, String text) {
    // The same text fills all three LIKE placeholders. Null or empty text gives '%%', which
    // matches every row of the type where at least one of the three columns is not null. A % or _
    // typed by the user acts as a wildcard.
    final String _sql = "SELECT * FROM contact_table WHERE type = ? AND (firstName LIKE '%' || ? || '%' OR lastName LIKE '%' || ? || '%' OR number LIKE '%' || ? || '%') ORDER BY firstName";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    _statement.bindLong(1, type);
    for (int i = 2; i <= 4; i++) {
      _statement.bindString(i, text == null ? "" : text);
    }
    // false means the query does not need a transaction. The lambda runs query() each time the
    // LiveData is active and the table changes, and it reuses this one statement on every run.
    return __db.getInvalidationTracker().createLiveData(new String[]{"contact_table"}, false, () -> query(_statement));
  }

  @Override
  public LiveData<List<ContactsModel>> getRecentContacts(int limit) {
    // CAST is needed because recentDate holds milliseconds as text. As text, "999" sorts after
    // "1000", because '9' > '1'; as integers they sort correctly.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM contact_table WHERE useCount > 0 ORDER BY CAST(recentDate AS INTEGER) DESC LIMIT ?", 1);
    _statement.bindLong(1, limit);
    return __db.getInvalidationTracker().createLiveData(new String[]{"contact_table"}, false, () -> query(_statement));
  }

  @Override
  public LiveData<List<ContactsModel>> getMostlyContacts(int limit) {
    // Contacts with equal useCount are ordered by first name.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM contact_table WHERE useCount > 0 ORDER BY useCount DESC, firstName LIMIT ?", 1);
    _statement.bindLong(1, limit);
    return __db.getInvalidationTracker().createLiveData(new String[]{"contact_table"}, false, () -> query(_statement));
  }

  /**
   * Column indexes are found by name for each row; SELECT * supplies all twelve columns.
   */
  private List<ContactsModel> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // The cursor is closed in finally, even if reading a row throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ContactsModel> _result = new ArrayList<ContactsModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContactsModel _item = new ContactsModel();
        _item.setContactId(_cursor.getString(_cursor.getColumnIndexOrThrow("contactId")));
        _item.setCountryCode(_cursor.getInt(_cursor.getColumnIndexOrThrow("countryCode")));
        _item.setEmail(_cursor.getString(_cursor.getColumnIndexOrThrow("email")));
        _item.setId(_cursor.getInt(_cursor.getColumnIndexOrThrow("id")));
        _item.setImage(_cursor.getString(_cursor.getColumnIndexOrThrow("image")));
        _item.setFirstName(_cursor.getString(_cursor.getColumnIndexOrThrow("firstName")));
        _item.setLastName(_cursor.getString(_cursor.getColumnIndexOrThrow("lastName")));
        _item.setNumber(_cursor.getString(_cursor.getColumnIndexOrThrow("number")));
        _item.setRecentDate(DateHelper.toCalendar(_cursor.getString(_cursor.getColumnIndexOrThrow("recentDate"))));
        _item.setSelected(_cursor.getInt(_cursor.getColumnIndexOrThrow("selected")) != 0);
        _item.setType(_cursor.getInt(_cursor.getColumnIndexOrThrow("type")));
        _item.setUseCount(_cursor.getInt(_cursor.getColumnIndexOrThrow("useCount")));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public long saveContact(final ContactsModel contact) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the stored row. When REPLACE removed a conflicting row, this is the
      // id of the newly written row.
      long _result = __insertionAdapterOfContactsModel_1.insertAndReturnId(contact);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateContacts(final ContactsModel... contacts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE once for each contact; a contact whose id matches no row changes nothing.
      __updateAdapterOfContactsModel.handleMultiple(contacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteContact(final int id) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and released in finally after it ends,
    // so it returns to Room's pool even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteContact.acquire();
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteContact.release(_stmt);
    }
  }

  @Override
  public void clearSelection() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearSelection.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearSelection.release(_stmt);
    }
  }
}
