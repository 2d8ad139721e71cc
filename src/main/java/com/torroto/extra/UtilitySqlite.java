/*
 * Finishes the begin-transaction pattern used by the database classes: it marks the current
 * transaction successful, ends it and closes the database, optionally closing a cursor first.
 */
package com.torroto.extra;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UtilitySqlite {

    public static void closeSqliteWithCursor(SQLiteDatabase db, Cursor cursor) {
        cursor.close();
        // Requires a transaction begun by the caller on db; otherwise setTransactionSuccessful
        // throws IllegalStateException.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
    public static void closeSqlite(SQLiteDatabase db) {
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
}
