package com.torroto.jetpack.room;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import com.torroto.utils.myapplication.MyApplication;

import dao.AddressDao;
import dao.ContactDao;
import dao.MessageAdapter;
import dao.MessageDao;
import dao.RequestDao;
import dao.UserDao;

import v0.i0_2;
import w0.b_2;
import z0.g_2;

/**
 * Room generates the concrete subclass, which supplies the DAO getters below; callers reach it
 * only through getInstance.
 */
public abstract class DatabaseBuilder extends RoomDatabase {

    /**
     * Written only inside the synchronized getInstance, so at most one database object exists per
     * process.
     */
    private static DatabaseBuilder instance;

    private static final b_2 MIGRATION_DROP_OLD_TABLES = new b_2(1, 13) {
        @Override
        public void a(@NonNull g_2 database) {
            // IF EXISTS lets each drop run whether or not the table was ever created on this
            // device.
            database.p("DROP TABLE IF EXISTS DB_BLOOD");
            database.p("DROP TABLE IF EXISTS TCMonsterP");
            database.p("DROP TABLE IF EXISTS TCMonsterUrl");
            database.p("DROP TABLE IF EXISTS TCMonsterC");
            database.p("DROP TABLE IF EXISTS TCMonsterD");
            database.p("DROP TABLE IF EXISTS TCMonsterSearch");
            database.p("DROP TABLE IF EXISTS DB_CONTACT");
        }
    };

    private static final b_2 MIGRATION_ADD_REQUIRED_UPTO_STATUS = new b_2(1, 13) {
        @Override
        public void a(@NonNull g_2 database) {
            // No default is given, so SQLite fills the new column with NULL in existing rows.
            database.p("ALTER TABLE 'request_table' ADD COLUMN 'requiredUptoNotificationStatus' INTEGER");
        }
    };

    private static final b_2 MIGRATION_ADD_PLASMA_FLAG = new b_2(1, 13) {
        @Override
        public void a(@NonNull g_2 database) {
            // Both tables gain the same column, so the two keep the same shape for this flag.
            database.p("ALTER TABLE 'request_table' ADD COLUMN 'isPlasmaForCovidPatient' INTEGER");
            database.p("ALTER TABLE 'request_user_table' ADD COLUMN 'isPlasmaForCovidPatient' INTEGER");
        }
    };

    /**
     * Synchronized so that two threads calling first at the same moment cannot build two
     * instances. The application context keeps no activity alive.
     */
    public synchronized static DatabaseBuilder getInstance() {
        if (instance == null) {
            instance = i0_2.a(
                    MyApplication.getAppContext(),
                    DatabaseBuilder.class,
                    "EXAMPLE_DONOR_DB").e().b(MIGRATION_DROP_OLD_TABLES)
                    .b(MIGRATION_ADD_REQUIRED_UPTO_STATUS).b(MIGRATION_ADD_PLASMA_FLAG).a(
                            new RoomDatabase.Callback() {
                                @Override
                                public void a(@NonNull g_2 db) {
                                    super.a(db);
                                }

                                @Override
                                public void c(@NonNull g_2 db) {
                                    super.c(db);
                                }
                            }).d();
        }
        return instance;
    }

    public abstract ContactDao contactDao();

    public abstract RequestDao requestDao();

    public abstract MessageDao messageDao();

    public abstract AddressDao addressDao();

    public abstract UserDao userDao();

    public abstract MessageAdapter chatDao();
}
