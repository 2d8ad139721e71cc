/*
 * Abstract Room database base class; its schema, open helper and table clearing come from
 * DatabaseBuilder_Impl.
 */
package tk.zalmelix.ui.share.jetpack.room;

import androidx.room.RoomDatabase;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class DatabaseBuilder extends RoomDatabase {

    static {
        new Migration(1, 2) {
            @Override
            public void migrate(SupportSQLiteDatabase database) {
            }
        };
    }

}
