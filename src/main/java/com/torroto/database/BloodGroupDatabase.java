/*
 * Stores and reads blood group rows (an integer id and a name) in the DB_BLOOD table through a
 * DatabaseHandler created per instance. insertBlood writes a whole list inside one transaction and
 * can empty the table first; getAllBlood, getBloodName and IsEmpty read it back. Each public
 * method opens the writable database, begins a transaction and closes the database before
 * returning, so no connection is held between calls. The read methods rely on
 * UtilitySqlite.closeSqliteWithCursor to end the transaction they began.
 */
package com.torroto.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torroto.extra.L;
import com.torroto.extra.UtilitySqlite;
import com.torroto.jetpack.entities.BloodGroupModel;

import java.util.ArrayList;

public class BloodGroupDatabase {

    private DatabaseHandler databaseHandler;

    public BloodGroupDatabase(Context context) {
        databaseHandler = new DatabaseHandler(context);
    }


    /**
     * When clearFirst is set, the table is first emptied, so afterwards it holds only this list.
     * Otherwise rows are merged in by bloodId.
     */
    public void insertBlood(ArrayList<BloodGroupModel> bloodGroupModelArrayList, boolean clearFirst) {

        // INSERT OR REPLACE against the UNIQUE bloodId column replaces any row whose id is already
        // stored. Example: stored rows (1,A+),(3,O+) and list (1,A-),(2,B+) give
        // (1,A-),(2,B+),(3,O+) without clearFirst, and only (1,A-),(2,B+) with it.
        String insert_statement = "INSERT OR REPLACE INTO DB_BLOOD VALUES (?,?);";

        SQLiteDatabase sqLiteDatabase = databaseHandler.getWritableDatabase();
        // The transaction is opened here and always ended in the finally below.
        sqLiteDatabase.beginTransactionNonExclusive();

        // clear the table before inserting the new list
        if (clearFirst){
            // deleteAll catches its own errors, so a failed delete still lets the insert loop run.
            deleteAll(sqLiteDatabase);
        }
        try {
            SQLiteStatement statement = sqLiteDatabase.compileStatement(insert_statement);

            for (int i = 0; i < bloodGroupModelArrayList.size(); i++) {

                BloodGroupModel bloodGroupModel = bloodGroupModelArrayList.get(i);

                // Resets both placeholders before the next row is bound.
                statement.clearBindings();

                statement.bindLong(1, bloodGroupModel.getId());
                // bindObjectToProgram chooses the bind type from the runtime value and binds SQL
                // NULL when the name is null.
                DatabaseUtils.bindObjectToProgram(statement, 2, bloodGroupModel.getName());

                statement.execute();

            }
            statement.close();
            // Reached only when every row executed; if a row throws, this is skipped and
            // endTransaction rolls back the rows inserted in this call.
            sqLiteDatabase.setTransactionSuccessful();

        } catch (Exception e) {
            // The exception is logged and swallowed, so callers cannot tell a failed insert from a
            // successful one.
            L.log("Blood Db " + e.getMessage());
        } finally {
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }

    private void deleteAll(SQLiteDatabase db ) {
        try {
            String deleteQuery = "DELETE FROM DB_BLOOD";
            databaseHandler.getWritableDatabase().execSQL(deleteQuery);
        }catch (Exception e){
            L.log(" Blod db"+e.getMessage());
        }
    }

    /**
     * Reads every row in the order SQLite returns them, since no ORDER BY is given; an empty table
     * yields an empty list.
     */
    public ArrayList<BloodGroupModel> getAllBlood() {

        ArrayList<BloodGroupModel> bloodGroupModelArrayList = new ArrayList<>();

        String[] columns = new String[]{
                "bloodId", "name"
        };

        SQLiteDatabase sqLiteDatabase = databaseHandler.getWritableDatabase();
        sqLiteDatabase.beginTransactionNonExclusive();

        Cursor cursor = sqLiteDatabase.query("DB_BLOOD", columns, null,
                null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {

                BloodGroupModel bloodGroupModel = new BloodGroupModel();

                bloodGroupModel.setId(cursor.getInt(cursor.getColumnIndex("bloodId")));
                bloodGroupModel.setName(cursor.getString(cursor.getColumnIndex("name")));

                bloodGroupModelArrayList.add(bloodGroupModel);

            } while (cursor.moveToNext());
        }

        UtilitySqlite.closeSqliteWithCursor(sqLiteDatabase, cursor);

        return bloodGroupModelArrayList;
    }

    public String getBloodName(int bloodId) {
        // Stays "N/A" when no row has this id; because bloodId is UNIQUE, at most one row matches,
        // and the loop keeps the last name read.
        String name = "N/A";
        SQLiteDatabase sqLiteDatabase = databaseHandler.getWritableDatabase();
        sqLiteDatabase.beginTransactionNonExclusive();
        String query = "SELECT * FROM DB_BLOOD WHERE bloodId = " + bloodId;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        if (cursor != null && cursor.moveToFirst()) {

            do {
                name = cursor.getString(cursor.getColumnIndex("name"));
            } while (cursor.moveToNext());
        }
        UtilitySqlite.closeSqliteWithCursor(sqLiteDatabase, cursor);
        return name;
    }

    public boolean IsEmpty() {
        SQLiteDatabase sqLiteDatabase = databaseHandler.getWritableDatabase();
        sqLiteDatabase.beginTransactionNonExclusive();
        String idColumn = "bloodId";
        String[] COLUMNS = {idColumn};
        Cursor cursor = sqLiteDatabase.query("DB_BLOOD", COLUMNS, null, null, null, null, null);
        // A fresh cursor sits before the first row, so moveToNext is true only when at least one
        // row exists; an empty table returns true.
        if (cursor.moveToNext()) {
            UtilitySqlite.closeSqliteWithCursor(sqLiteDatabase, cursor);
            return false;
        }
        UtilitySqlite.closeSqliteWithCursor(sqLiteDatabase, cursor);
        return true;
    }
}
