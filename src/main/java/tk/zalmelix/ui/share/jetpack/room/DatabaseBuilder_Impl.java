/*
 * Room database implementation for two tables, app_table keyed by packageName and user_table keyed
 * by userId. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops and validates
 * the schema at version 1 and writes an identity hash into room_master_table so a schema mismatch
 * is caught on open. The invalidation tracker watches both tables, and clearAllTables empties them
 * in one transaction before compacting the file.
 */
package tk.zalmelix.ui.share.jetpack.room;

import java.util.HashMap;
import java.util.HashSet;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public class DatabaseBuilder_Impl extends DatabaseBuilder {
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the tables observers can watch; it has to name every entity table createAllTables
    // makes.
    return new InvalidationTracker(this, "app_table","user_table");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 is compared with the version stored in the database file to choose between
    // creating, migrating or a plain open; the first trailing hash string is the same value
    // createAllTables writes into room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS keeps these harmless when a table is already present; column types,
        // nullability and keys here must stay in step with validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_table` (`name` TEXT, `packageName` TEXT NOT NULL, `recentCount` INTEGER NOT NULL, `recentDate` INTEGER, PRIMARY KEY(`packageName`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_table` (`userId` TEXT NOT NULL, `title` TEXT, `description` TEXT, `imageUrl` TEXT, `recentCount` INTEGER NOT NULL, `recentDate` INTEGER, PRIMARY KEY(`userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row, so running creation again overwrites the stored
        // hash instead of adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9dbe95228123f3ba3fdca51b2cb35d5f\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Leaves room_master_table in place; createAllTables overwrites its row when the schema is
        // recreated.
        _db.execSQL("DROP TABLE IF EXISTS `app_table`");
        _db.execSQL("DROP TABLE IF EXISTS `user_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          // Forwards creation to each registered callback in registration order.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker set up before user callbacks run, so
        // those callbacks can already query through it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsApp = new HashMap<String, TableInfo.Column>(4);
        // Column arguments are name, affinity, not-null and primary-key position: packageName is
        // NOT NULL and the first key column, matching its PRIMARY KEY in createAllTables.
        _columnsApp.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsApp.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 1));
        _columnsApp.put("recentCount", new TableInfo.Column("recentCount", "INTEGER", true, 0));
        _columnsApp.put("recentDate", new TableInfo.Column("recentDate", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApp = new TableInfo("app_table", _columnsApp, _foreignKeysApp, _indicesApp);
        // Reads the real schema from the opened file; any difference in columns, keys or indices
        // throws with both descriptions, so a bad migration fails at open instead of at a later
        // query.
        final TableInfo _existingApp = TableInfo.read(_db, "app_table");
        if (!_infoApp.equals(_existingApp)) {
          throw new IllegalStateException("Migration didn't properly handle app_table(tk.zalmelix.ui.share.jetpack.entities.AppModel).\n"
                  + " Expected:\n" + _infoApp + "\n"
                  + " Found:\n" + _existingApp);
        }
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(6);
        // Same check for user_table, where userId is the only NOT NULL text column and the sole
        // key column.
        _columnsUser.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        _columnsUser.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsUser.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsUser.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0));
        _columnsUser.put("recentCount", new TableInfo.Column("recentCount", "INTEGER", true, 0));
        _columnsUser.put("recentDate", new TableInfo.Column("recentDate", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user_table", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "user_table");
        if (!_infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle user_table(tk.zalmelix.ui.share.jetpack.entities.UserModel).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
      }
    }, "9dbe95228123f3ba3fdca51b2cb35d5f", "a50e8e6f21996bc73fbebded8dd15ea4");
    // configuration.name selects the database file; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together or neither does.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `app_table`");
      _db.execSQL("DELETE FROM `user_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log back into the main file before VACUUM shrinks
      // it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open after endTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
