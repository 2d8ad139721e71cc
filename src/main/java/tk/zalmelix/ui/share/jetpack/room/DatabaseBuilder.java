package tk.zalmelix.ui.share.jetpack.room;

import androidx.room.RoomDatabase;

import roommigration.SchemaMigration;

import sqlitedb.SqlDatabase;

/**
 * Room database; DatabaseBuilder_Impl supplies its schema and open helper.
 */
public abstract class DatabaseBuilder extends RoomDatabase {

    static {
        new SchemaMigration(1, 2) {
            @Override
            public void migrate(SqlDatabase database) {
            }
        };
    }

}
