/*
 * Keeps a local copy of contacts (id, phone number, name, email) in DB_CONTACT, following the same
 * open, transact and close pattern as the blood group store. insertContact merges a list of
 * ContactModel in one transaction, getAllContact rebuilds models from number, name and email,
 * getContacts returns just the numbers, and IsEmpty reports whether any row exists. Each public
 * method opens and closes the database itself, so no connection is kept between calls.
 */
package com.torroto.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torroto.extra.L;
import com.torroto.extra.UtilitySqlite;
import com.torroto.models.ContactModel;

import java.util.ArrayList;

public class ContactDataBase {

    private DatabaseHandler databaseHandler;

    public ContactDataBase(Context context) {
        databaseHandler = new DatabaseHandler(context);
    }

    public void insertContact(ArrayList<ContactModel> contactModelArrayList) {
        // The four placeholders follow the table's column order: bloodId, number, name, email.
        // Both bloodId and number are UNIQUE, so REPLACE deletes any stored row clashing on
        // either; for example, a stored (id 1, number 555) and a new (id 2, number 555) leave only
        // the new row.
        String insert_statement = "INSERT OR REPLACE INTO DB_CONTACT VALUES (?,?,?,?);";
        SQLiteDatabase sqLiteDatabase = databaseHandler.getWritableDatabase();
        // This transaction is opened here, committed after the last row and always ended below.
        sqLiteDatabase.beginTransactionNonExclusive();
        try {

            SQLiteStatement statement = sqLiteDatabase.compileStatement(insert_statement);
            for (int i = 0; i < contactModelArrayList.size(); i++) {

                ContactModel contactModel = contactModelArrayList.get(i);
                statement.clearBindings();
                // The model id fills the bloodId column of DB_CONTACT.
                DatabaseUtils.bindObjectToProgram(statement, 1, contactModel.getId());
                DatabaseUtils.bindObjectToProgram(statement, 2, contactModel.getNumber());
                DatabaseUtils.bindObjectToProgram(statement, 3, contactModel.getName());
                // A null email is stored as "N/A", so rows written here never hold a null email;
                // bindString itself rejects null.
                if (contactModel.getEmail() != null) {
                    statement.bindString(4, contactModel.getEmail());
                } else {
                    statement.bindString(4, "N/A");
                }
                statement.execute();
            }
            statement.close();
            // Commits only if every row executed; an exception skips this call, and endTransaction
            // rolls back the whole batch.
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            L.log("Blood Db " + e.getMessage());
        } finally {
            sqLiteDatabase.endTransaction();
            sqLiteDatabase.close();
        }
    }

    public ArrayList<ContactModel> getAllContact() {

        ArrayList<ContactModel> contactModelArrayList = new ArrayList<>();

        String[] columns = new String[]{
                "number", "name",
                "email"
        };

        SQLiteDatabase sqLiteDatabase = databaseHandler.getWritableDatabase();
        sqLiteDatabase.beginTransactionNonExclusive();

        Cursor cursor = sqLiteDatabase.query("DB_CONTACT", columns, null,
                null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                // The bloodId column is not read back; each model is built from number, name and
                // email, in that argument order.
                ContactModel contactModel = new ContactModel(cursor.getString(cursor.getColumnIndex("number")),
                        cursor.getString(cursor.getColumnIndex("name")),
                        cursor.getString(cursor.getColumnIndex("email")));
                contactModelArrayList.add(contactModel);


            } while (cursor.moveToNext());
        }
        UtilitySqlite.closeSqliteWithCursor(sqLiteDatabase, cursor);


        return contactModelArrayList;
    }

    /**
     * Returns only the number column of every row, for callers that need phone numbers without
     * building models.
     */
    public ArrayList<String> getContacts() {

        ArrayList<String> numbers = new ArrayList<>();

        String[] columns = new String[]{
                "number"
        };

        SQLiteDatabase sqLiteDatabase = databaseHandler.getWritableDatabase();
        sqLiteDatabase.beginTransactionNonExclusive();

        Cursor cursor = sqLiteDatabase.query("DB_CONTACT", columns, null,
                null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                numbers.add(cursor.getString(cursor.getColumnIndex("number")));


            } while (cursor.moveToNext());
        }
        UtilitySqlite.closeSqliteWithCursor(sqLiteDatabase, cursor);


        return numbers;
    }

    public boolean IsEmpty() {
        SQLiteDatabase db = databaseHandler.getWritableDatabase();
        db.beginTransactionNonExclusive();
        // DB_CONTACT also has a bloodId column, used here only as a single column to test for a
        // first row.
        String idColumn = "bloodId";
        String[] COLUMNS = {idColumn};

        Cursor cursor = db.query("DB_CONTACT", COLUMNS, null, null, null, null, null);
        // moveToNext on a new cursor lands on the first row only if one exists.
        if (cursor.moveToNext()) {
            UtilitySqlite.closeSqliteWithCursor(db, cursor);
            return false;
        } else {
            UtilitySqlite.closeSqliteWithCursor(db, cursor);
            return true;
        }
    }
}
