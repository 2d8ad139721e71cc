package tk.zalmelix.ui.share.jetpack.room;

import java.util.HashMap;
import java.util.HashSet;

import roomruntime.DatabaseConfig;
import roomruntime.SchemaOpenHelper;
import roomruntime.TableInvalidationTracker;

import roomutil.TableSchema;

import sqlitedb.SqlDatabase;
import sqlitedb.SqlOpenHelper;

public class DatabaseBuilder_Impl extends DatabaseBuilder {
  @Override
  protected TableInvalidationTracker createInvalidationTracker() {
    // These names must match the tables created in createAllTables.
    return new TableInvalidationTracker(this, "app_table","user_table");
  }

  @Override
  protected SqlOpenHelper createOpenHelper(DatabaseConfig configuration) {
    // Schema version 1. The identity hash below is the same string that createAllTables writes
    // into room_master_table.
    final SchemaOpenHelper _openCallback = new SchemaOpenHelper(configuration, new SchemaOpenHelper.SchemaDelegate(1) {
      @Override
      public void createAllTables(SqlDatabase _db) {
        _db.execSql("CREATE TABLE IF NOT EXISTS `app_table` (`name` TEXT, `packageName` TEXT NOT NULL, `recentCount` INTEGER NOT NULL, `recentDate` INTEGER, PRIMARY KEY(`packageName`))");
        _db.execSql("CREATE TABLE IF NOT EXISTS `user_table` (`userId` TEXT NOT NULL, `title` TEXT, `description` TEXT, `imageUrl` TEXT, `recentCount` INTEGER NOT NULL, `recentDate` INTEGER, PRIMARY KEY(`userId`))");
        _db.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash; changing the schema without changing both copies leaves
        // them out of step.
        _db.execSql("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9dbe95228123f3ba3fdca51b2cb35d5f\")");
      }

      @Override
      public void dropAllTables(SqlDatabase _db) {
        // Only the entity tables are dropped; room_master_table stays.
        _db.execSql("DROP TABLE IF EXISTS `app_table`");
        _db.execSql("DROP TABLE IF EXISTS `user_table`");
      }

      @Override
      protected void onCreate(SqlDatabase _db) {
        // Callbacks are optional and run in registration order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SqlDatabase _db) {
        // Stored before the tracker and callbacks run, so they see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SqlDatabase _db) {
        final HashMap<String, TableSchema.ColumnSpec> _columnsApp = new HashMap<String, TableSchema.ColumnSpec>(4);
        // The boolean matches NOT NULL in the CREATE statement. The last argument is 1 only for
        // the primary-key column.
        _columnsApp.put("name", new TableSchema.ColumnSpec("name", "TEXT", false, 0));
        _columnsApp.put("packageName", new TableSchema.ColumnSpec("packageName", "TEXT", true, 1));
        _columnsApp.put("recentCount", new TableSchema.ColumnSpec("recentCount", "INTEGER", true, 0));
        _columnsApp.put("recentDate", new TableSchema.ColumnSpec("recentDate", "INTEGER", false, 0));
        final HashSet<TableSchema.ForeignKeySpec> _foreignKeysApp = new HashSet<TableSchema.ForeignKeySpec>(0);
        final HashSet<TableSchema.IndexSpec> _indicesApp = new HashSet<TableSchema.IndexSpec>(0);
        final TableSchema _infoApp = new TableSchema("app_table", _columnsApp, _foreignKeysApp, _indicesApp);
        final TableSchema _existingApp = TableSchema.read(_db, "app_table");
        // Any difference from the expected columns, keys or indices stops the open, and the
        // message lists both schemas.
        if (!_infoApp.equals(_existingApp)) {
          throw new IllegalStateException("Migration didn't properly handle app_table(tk.zalmelix.ui.share.jetpack.entities.AppModel).\n"
                  + " Expected:\n" + _infoApp + "\n"
                  + " Found:\n" + _existingApp);
        }
        final HashMap<String, TableSchema.ColumnSpec> _columnsUser = new HashMap<String, TableSchema.ColumnSpec>(6);
        _columnsUser.put("userId", new TableSchema.ColumnSpec("userId", "TEXT", true, 1));
        _columnsUser.put("title", new TableSchema.ColumnSpec("title", "TEXT", false, 0));
        _columnsUser.put("description", new TableSchema.ColumnSpec("description", "TEXT", false, 0));
        _columnsUser.put("imageUrl", new TableSchema.ColumnSpec("imageUrl", "TEXT", false, 0));
        _columnsUser.put("recentCount", new TableSchema.ColumnSpec("recentCount", "INTEGER", true, 0));
        _columnsUser.put("recentDate", new TableSchema.ColumnSpec("recentDate", "INTEGER", false, 0));
        final HashSet<TableSchema.ForeignKeySpec> _foreignKeysUser = new HashSet<TableSchema.ForeignKeySpec>(0);
        final HashSet<TableSchema.IndexSpec> _indicesUser = new HashSet<TableSchema.IndexSpec>(0);
        final TableSchema _infoUser = new TableSchema("user_table", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableSchema _existingUser = TableSchema.read(_db, "user_table");
        if (!_infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle user_table(tk.zalmelix.ui.share.jetpack.entities.UserModel).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
      }
    }, "9dbe95228123f3ba3fdca51b2cb35d5f", "a50e8e6f21996bc73fbebded8dd15ea4");
    final SqlOpenHelper.Config _sqliteConfig = SqlOpenHelper.Config.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SqlOpenHelper _helper = configuration.openHelperFactory.create(_sqliteConfig);
    return _helper;
  }

}
