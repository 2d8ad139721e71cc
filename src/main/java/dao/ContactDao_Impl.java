package dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torroto.jetpack.entities.ContactsModel;

import java.util.List;

public final class ContactDao_Impl implements ContactDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ContactsModel> __insertionAdapterOfContactsModel;

  public ContactDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactsModel = new EntityInsertionAdapter<ContactsModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `contact_table` (`contactId`,`countryCode`,`email`,`id`,`image`,`firstName`,`lastName`,`number`,`recentDate`,`selected`,`type`,`useCount`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactsModel value) {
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
        final String _tmp = DateHelper.fromCalendar(value.getRecentDate());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp);
        }
        stmt.bindLong(10, value.isSelected() ? 1 : 0);
        stmt.bindLong(11, value.getType());
        stmt.bindLong(12, value.getUseCount());
      }
    };
  }

  @Override
  public void saveContacts(final List<ContactsModel> contacts) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfContactsModel.insert(contacts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
