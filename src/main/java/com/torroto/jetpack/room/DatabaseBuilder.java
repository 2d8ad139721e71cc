/*
 * Provides a Room database as a lazily built singleton: getInstance creates it once from the
 * application context under the name EXAMPLE_DONOR_DB and hands back the same object on every
 * later call, and callers reach the tables through the abstract DAO accessors. An upgrade from
 * version 1 to 13 runs the one registered migration, which chains three steps in a fixed order:
 * drop the old tables, then add two nullable INTEGER columns. For any upgrade that has no
 * registered path, fallbackToDestructiveMigration lets Room recreate the tables and discard their
 * data.
 */
package com.torroto.jetpack.room;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.torroto.utils.myapplication.MyApplication;

import dao.AddressDao;
import dao.ContactDao;
import dao.MessageAdapter;
import dao.MessageDao;
import dao.RequestDao;
import dao.UserDao;

public abstract class DatabaseBuilder extends RoomDatabase {

    /**
     * Holds the database once it is built; it is written and read only inside the synchronized
     * getInstance, so every caller shares one object.
     */
    private static DatabaseBuilder instance;

    /**
     * IF EXISTS lets each DROP succeed on a database that never had that table. This object is not
     * passed to Room on its own; it runs only through MIGRATION_FROM_1.
     */
    private static final Migration MIGRATION_DROP_OLD_TABLES = new Migration(1, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("DROP TABLE IF EXISTS DB_BLOOD");
            database.execSQL("DROP TABLE IF EXISTS TCMonsterP");
            database.execSQL("DROP TABLE IF EXISTS TCMonsterUrl");
            database.execSQL("DROP TABLE IF EXISTS TCMonsterC");
            database.execSQL("DROP TABLE IF EXISTS TCMonsterD");
            database.execSQL("DROP TABLE IF EXISTS TCMonsterSearch");
            database.execSQL("DROP TABLE IF EXISTS DB_CONTACT");
        }
    };

    /**
     * Adds a nullable INTEGER column to request_table. SQLite rejects ADD COLUMN for a column that
     * already exists, so this step must run only once per database.
     */
    private static final Migration MIGRATION_ADD_REQUIRED_UPTO_STATUS = new Migration(1, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'request_table' ADD COLUMN 'requiredUptoNotificationStatus' INTEGER");
        }
    };

    /**
     * Adds the same nullable INTEGER column to two tables. If either statement throws, the
     * exception propagates out of migrate.
     */
    private static final Migration MIGRATION_ADD_PLASMA_FLAG = new Migration(1, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE 'request_table' ADD COLUMN 'isPlasmaForCovidPatient' INTEGER");
            database.execSQL("ALTER TABLE 'request_user_table' ADD COLUMN 'isPlasmaForCovidPatient' INTEGER");
        }
    };

    /**
     * Room keeps one migration per version pair, so the three steps above run as one.
     */
    private static final Migration MIGRATION_FROM_1 = new Migration(1, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The drops run before the ALTER statements, and each step's statements run in the
            // order written.
            MIGRATION_DROP_OLD_TABLES.migrate(database);
            MIGRATION_ADD_REQUIRED_UPTO_STATUS.migrate(database);
            MIGRATION_ADD_PLASMA_FLAG.migrate(database);
        }
    };

    /**
     * Synchronized so that two threads making the first call cannot each build a database. Only
     * the 1 to 13 path is registered, so an upgrade between any other pair of versions falls to
     * the destructive fallback.
     */
    public synchronized static DatabaseBuilder getInstance() {
        if (instance == null) {
            instance = Room.databaseBuilder(
                    MyApplication.getAppContext(),
                    DatabaseBuilder.class,
                    "EXAMPLE_DONOR_DB").fallbackToDestructiveMigration()
                    .addMigrations(MIGRATION_FROM_1).addCallback(
                            new RoomDatabase.Callback() {
                                // Both callback methods only call the superclass, so creating or
                                // opening the database runs no extra SQL.
                                @Override
                                public void onCreate(@NonNull SupportSQLiteDatabase db) {
                                    super.onCreate(db);
                                }

                                @Override
                                public void onOpen(@NonNull SupportSQLiteDatabase db) {
                                    super.onOpen(db);
                                }
                            }).build();
        }
        return instance;
    }

    /**
     * Room generates the implementations of these abstract accessors in the subclass it builds.
     */
    public abstract ContactDao contactDao();

    public abstract RequestDao requestDao();

    public abstract MessageDao messageDao();

    public abstract AddressDao addressDao();

    public abstract UserDao userDao();

    public abstract MessageAdapter chatDao();
}
