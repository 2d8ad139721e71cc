/*
 * Keeps the database it is given; MessageDao declares no queries for it to run.
 */
package dao;

import androidx.room.RoomDatabase;

public final class MessageDao_Impl implements MessageDao {
  private final RoomDatabase __db;

  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
