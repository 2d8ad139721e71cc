/*
 * Carries out UserDao on history_table of the Room database it is given. getHistory returns a
 * LiveData that reruns its query whenever history_table changes, so a saveHistory call pushes a
 * fresh list to observers without being asked. Writes go through one prepared INSERT OR REPLACE
 * inside a transaction that commits only on success.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torroto.jetpack.entities.HistoryModel;

import java.util.ArrayList;
import java.util.List;

public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HistoryModel> __insertionAdapterOfHistoryModel;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryModel = new EntityInsertionAdapter<HistoryModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE lets a clashing row be overwritten instead of failing, which is how a
        // repeated search replaces its old row.
        return "INSERT OR REPLACE INTO `history_table` (`timeStamp`,`title`,`type`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryModel value) {
        if (value.getTimeStamp() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTimeStamp());
        }
        stmt.bindString(2, value.getTitle());
        stmt.bindLong(3, value.getType());
      }
    };
  }

  @Override
  public LiveData<List<HistoryModel>> getHistory(final int type, final int limit) {
    // LIMIT takes the bound number as given; in SQLite a negative limit such as -1 means no limit,
    // so every entry of the type is returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM history_table WHERE type = ? ORDER BY timeStamp DESC LIMIT ?", 2);
    _statement.bindLong(1, type);
    _statement.bindLong(2, limit);
    // The list is computed off the main thread each time history_table is invalidated, then posted
    // to observers; false means the query does not run in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"history_table"}, false, () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // The list is sized to the row count up front and then filled in timeStamp order, newest
        // first.
        final List<HistoryModel> _result = new ArrayList<HistoryModel>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final HistoryModel _item = new HistoryModel();
          _item.setTimeStamp(_cursor.getString(_cursor.getColumnIndexOrThrow("timeStamp")));
          _item.setTitle(_cursor.getString(_cursor.getColumnIndexOrThrow("title")));
          _item.setType(_cursor.getInt(_cursor.getColumnIndexOrThrow("type")));
          _result.add(_item);
        }
        return _result;
      } finally {
        _cursor.close();
      }
    });
  }

  @Override
  public void saveHistory(final HistoryModel history) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Wrapped in a transaction so the write either commits whole or rolls back when the insert
      // throws.
      __insertionAdapterOfHistoryModel.insert(history);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
