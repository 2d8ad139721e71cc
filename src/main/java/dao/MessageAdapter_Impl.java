package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torroto.jetpack.entities.LastMessageModel;
import com.torroto.jetpack.entities.MessageModel;

import java.util.ArrayList;
import java.util.List;

public final class MessageAdapter_Impl implements MessageAdapter {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MessageModel> __insertionAdapterOfMessageModel;

  public MessageAdapter_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageModel = new EntityInsertionAdapter<MessageModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `chat_table` (`databaseId`,`messageId`,`userId`,`message`,`status`,`timeStamp`,`messageBy`,`deliveredTimeStamp`,`seenTimeStamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageModel value) {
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
    final String _sql = "SELECT userId, messageId FROM chat_table WHERE databaseId IN (SELECT MAX(databaseId) FROM chat_table WHERE messageId IS NOT NULL GROUP BY userId)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
      _statement.release();
    }
  }

  @Override
  public void saveMessages(final MessageModel... messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessageModel.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
