package dao;

import androidx.room.RoomDatabase;

public final class RequestDao_Impl implements RequestDao {
  private final RoomDatabase __db;

  public RequestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
