/*
 * Opens the app's SQLite database, named and versioned by DataBaseKeys, and defines its two
 * tables, DB_BLOOD and DB_CONTACT, which the blood group and contact stores read and write.
 */
package com.torroto.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torroto.extra.L;
import com.torroto.keys.DataBaseKeys;

public class DatabaseHandler extends SQLiteOpenHelper {

    DatabaseHandler(Context context) {
        // Raising DATABASE_VERSION runs onUpgrade on existing installs.
        super(context, DataBaseKeys.DATABASE_NAME, null, DataBaseKeys.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase DB) {
        try {
            // bloodId is UNIQUE, so INSERT OR REPLACE in the blood store overwrites rows by id.
            String CREATE_QUERY_BLOOD = "CREATE TABLE DB_BLOOD( "
                    + "bloodId INTEGER UNIQUE,"
                    + "name TEXT" + ")";
            DB.execSQL(CREATE_QUERY_BLOOD);

            String CREATE_QUERY_CONTACT = "CREATE TABLE DB_CONTACT( "
                    + "bloodId TEXT UNIQUE,"
                    + "number TEXT UNIQUE,"
                    + "name TEXT,"
                    + "email TEXT" + ")";
            DB.execSQL(CREATE_QUERY_CONTACT);
        } catch (Exception e) {
            // A failure is only logged; if the first CREATE fails, the second is never attempted.
            L.log("error db" + e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase DB, int oldVersion, int newVersion) {
        // Any version change discards all stored rows and recreates both tables empty.
        DB.execSQL("DROP TABLE IF EXISTS DB_BLOOD");
        DB.execSQL("DROP TABLE IF EXISTS DB_CONTACT");
        onCreate(DB);
    }
}
