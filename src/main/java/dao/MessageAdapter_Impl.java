/*
 * Implements the chat DAO over chat_table, joining request_user_table for notifications and unread
 * counts. One REPLACE insert adapter serves both saveMessages and saveMessage, and one shared
 * UPDATE statement serves updateStatus. The reads that select every column go through
 * readMessages, which builds one MessageModel per row and then releases the query. Each write runs
 * in its own transaction, which commits only if no exception is thrown. Only getUnreadCounts
 * returns LiveData; it runs again when either table changes.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torroto.jetpack.entities.CountModel;
import com.torroto.jetpack.entities.LastMessageModel;
import com.torroto.jetpack.entities.MessageModel;
import com.torroto.jetpack.entities.MessageNotificationModel;

import java.util.ArrayList;
import java.util.List;

public final class MessageAdapter_Impl implements MessageAdapter {
  private final RoomDatabase __db;

  /**
   * Uses REPLACE: a row that clashes with a stored one is removed and the new row written, under a
   * new databaseId unless the message already carries one.
   */
  private final EntityInsertionAdapter<MessageModel> __insertionAdapterOfMessageModel;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  public MessageAdapter_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The status is bound twice, as parameters 1 and 4. Only rows strictly between 0 and the
        // new status are raised, so pending rows and rows already at or above it are left alone.
        // For example, status 2 moves 1 to 2 but leaves 0 and 3 unchanged.
        return "UPDATE chat_table SET status = ? WHERE userId = ? AND messageBy = ? AND status > 0 AND status < ?";
      }
    };
    this.__insertionAdapterOfMessageModel = new EntityInsertionAdapter<MessageModel>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a databaseId of 0 into NULL, so an unsaved message gets its id from the
        // table.
        return "INSERT OR REPLACE INTO `chat_table` (`databaseId`,`messageId`,`userId`,`message`,`status`,`timeStamp`,`messageBy`,`deliveredTimeStamp`,`seenTimeStamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageModel value) {
        // Positions 1 to 9 follow the column list of the INSERT above.
        stmt.bindLong(1, value.getDatabaseId());
        if (value.getMessageId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessageId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessage());
        }
        stmt.bindLong(5, value.getStatus());
        if (value.getTimeStamp() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTimeStamp());
        }
        stmt.bindLong(7, value.getMessageBy());
        if (value.getDeliveredTimeStamp() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDeliveredTimeStamp());
        }
        if (value.getSeenTimeStamp() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSeenTimeStamp());
        }
      }
    };
  }

  @Override
  public List<LastMessageModel> getLastMessages() {
    // The inner query takes each user's highest databaseId among rows that have a messageId; the
    // outer query returns that row's userId and messageId. A user whose messages all lack a
    // messageId does not appear.
    final String _sql = "SELECT userId, messageId FROM chat_table WHERE databaseId IN (SELECT MAX(databaseId) FROM chat_table WHERE messageId IS NOT NULL GROUP BY userId)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up once, before the loop, because the two columns are fixed.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final List<LastMessageModel> _result = new ArrayList<LastMessageModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LastMessageModel _item = new LastMessageModel();
        _item.setUserId(_cursor.getString(_cursorIndexOfUserId));
        _item.setMessageId(_cursor.getString(_cursorIndexOfMessageId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the query to Room's pool; it must not be used after this.
      _statement.release();
    }
  }

  @Override
  public void saveMessages(final MessageModel... messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Either all the messages are stored or, on an exception, none are.
      __insertionAdapterOfMessageModel.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<MessageModel> getMessages(final int messageBy, final int status) {
    // Ordering by databaseId gives the order in which rows were stored.
    final String _sql = "SELECT * FROM chat_table WHERE messageBy = ? AND status = ? ORDER BY databaseId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, messageBy);
    _statement.bindLong(2, status);
    return readMessages(_statement);
  }

  /**
   * Shared by getMessages, getUserMessages and getMessage. It releases the statement itself, so
   * callers must not touch it afterwards.
   */
  private List<MessageModel> readMessages(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<MessageModel> _result = new ArrayList<MessageModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageModel _item = new MessageModel();
        _item.setDatabaseId(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "databaseId")));
        _item.setMessageId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "messageId")));
        _item.setUserId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "userId")));
        _item.setMessage(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "message")));
        _item.setStatus(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "status")));
        _item.setTimeStamp(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp")));
        _item.setMessageBy(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "messageBy")));
        _item.setDeliveredTimeStamp(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "deliveredTimeStamp")));
        _item.setSeenTimeStamp(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "seenTimeStamp")));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateStatus(final String userId, final int messageBy, final int status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
    _stmt.bindLong(1, status);
    // A null userId is bound as NULL, and "userId = NULL" is never true in SQL, so then no row
    // changes.
    if (userId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, userId);
    }
    _stmt.bindLong(3, messageBy);
    _stmt.bindLong(4, status);
    // Binding happens before the transaction, and the release happens after it ends, in finally.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatus.release(_stmt);
    }
  }

  @Override
  public List<MessageNotificationModel> getNotifications(final int messageBy, final int status) {
    // LEFT JOIN keeps messages whose sender has no request_user_table row; their image and name
    // come back null. A user listed in several request_user_table rows makes each of their
    // messages appear once per row.
    final String _sql = "SELECT u.databaseId AS userDatabaseId, c.message AS message, u.image AS image, c.userId AS userId, u.firstName AS name FROM chat_table c LEFT JOIN request_user_table u ON u.userId = c.userId WHERE c.messageBy = ? AND c.status = ? ORDER BY c.userId, c.databaseId DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, messageBy);
    _statement.bindLong(2, status);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<MessageNotificationModel> _result = new ArrayList<MessageNotificationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageNotificationModel _item = new MessageNotificationModel();
        _item.setUserDatabaseId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "userDatabaseId")));
        _item.setMessage(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "message")));
        _item.setImage(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "image")));
        _item.setUserId(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "userId")));
        _item.setName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name")));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MessageModel> getUserMessages(final String userId, final int limit) {
    // Newest first. In SQLite a LIMIT of 0 returns nothing and a negative LIMIT returns every row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chat_table WHERE userId = ? ORDER BY databaseId DESC LIMIT ?", 2);
    _statement.bindString(1, userId);
    _statement.bindLong(2, limit);
    return readMessages(_statement);
  }

  @Override
  public int countUserMessages(final String userId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM chat_table WHERE userId = ?", 1);
    _statement.bindString(1, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // COUNT(*) always yields one row; the moveToFirst guard returns 0 otherwise.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MessageModel getMessage(final String messageId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM chat_table WHERE messageId = ?", 1);
    _statement.bindString(1, messageId);
    final List<MessageModel> _result = readMessages(_statement);
    // Returns the first matching row, or null when there is none.
    return _result.isEmpty() ? null : _result.get(0);
  }

  @Override
  public long saveMessage(final MessageModel message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid of the stored row; when REPLACE removed a clashing row, this is the new
      // row's id.
      long _result = __insertionAdapterOfMessageModel.insertAndReturnId(message);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<CountModel>> getUnreadCounts(final String requestId) {
    // Counts messages from the other user (messageBy 2) with status below 3, so pending ones count
    // too. Users with no such message are left out, not given 0. The inner JOIN drops senders who
    // are not in the request.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT c.userId AS userId, COUNT(*) AS count FROM chat_table c JOIN request_user_table u ON u.userId = c.userId WHERE u.requestId = ? AND c.messageBy = 2 AND c.status < 3 GROUP BY c.userId", 1);
    _statement.bindString(1, requestId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"chat_table", "request_user_table"}, false, () -> {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final List<CountModel> _result = new ArrayList<CountModel>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final CountModel _item = new CountModel();
          // Read by position, matching the SELECT order: userId first, then count.
          _item.setUserId(_cursor.getString(0));
          _item.setCount(_cursor.getInt(1));
          _result.add(_item);
        }
        return _result;
      } finally {
        _cursor.close();
      }
    });
  }
}
