/*
 * Tests the Room database reached through DatabaseBuilder.getInstance(): saving contacts, and
 * migrating a file written at version 1. The singleton lives in a static field, so closeDatabase
 * closes and clears it after each test, and mid-test so plain SQLite can edit the file. Room calls
 * go through offMain, and contacts() flattens the stored rows in id order into one string for
 * comparison.
 */
package com.torroto.jetpack.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torroto.jetpack.entities.ContactsModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DatabaseBuilderTest {

    @After
    public void closeDatabase() throws Exception {
        // Clearing the private static field makes the next getInstance call open the database file
        // afresh, which the migration test relies on.
        Field field = DatabaseBuilder.class.getDeclaredField("instance");
        field.setAccessible(true);
        DatabaseBuilder database = (DatabaseBuilder) field.get(null);
        if (database != null) database.close();
        field.set(null, null);
    }

    /** The database refuses the main thread, as it does for the app's screens. */
    private static <T> T offMain(Callable<T> job) throws Exception {
        // Runs the job on a new single-thread executor and blocks for its result; a failure comes
        // back wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    private static ContactsModel contact(String contactId, String name, String number) {
        ContactsModel contact = new ContactsModel();
        contact.setContactId(contactId);
        contact.setFirstName(name);
        contact.setNumber(number);
        return contact;
    }

    private static String contacts() {
        StringBuilder rows = new StringBuilder();
        try (Cursor cursor = DatabaseBuilder.getInstance()
                .query("SELECT firstName, number FROM contact_table ORDER BY id", null)) {
            // Each row adds its first name, a space, its number and a semicolon, so two rows give
            // two such pairs.
            while (cursor.moveToNext())
                rows.append(cursor.getString(0)).append(' ').append(cursor.getString(1)).append(';');
        }
        return rows.toString();
    }

    @Test
    public void savedContactsAreReadBackOncePerContact() throws Exception {
        assertEquals("Ann 5550001;Bob 5550002;", offMain(() -> {
            DatabaseBuilder.getInstance().contactDao().saveContacts(Arrays.asList(
                    contact("1", "Ann", "5550001"), contact("2", "Bob", "5550002")));
            // Saving contact id "1" again with another number leaves the first row untouched and
            // adds none, so the expected string still shows 5550001.
            DatabaseBuilder.getInstance().contactDao().saveContacts(
                    Collections.singletonList(contact("1", "Ann", "5559999")));
            return contacts();
        }));
    }

    @Test
    public void versionOneFileIsMigratedKeepingItsRows() throws Exception {
        offMain(() -> {
            DatabaseBuilder.getInstance().contactDao().saveContacts(
                    Collections.singletonList(contact("1", "Ann", "5550001")));
            return null;
        });
        // Frees the file for the direct edits below; the next getInstance reopens it and runs the
        // migrations.
        closeDatabase();
        // Turn the file back into version 1: no columns the migrations add, an old table.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                .getDatabasePath("EXAMPLE_DONOR_DB").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("ALTER TABLE request_table DROP COLUMN requiredUptoNotificationStatus");
        old.execSQL("ALTER TABLE request_table DROP COLUMN isPlasmaForCovidPatient");
        old.execSQL("ALTER TABLE request_user_table DROP COLUMN isPlasmaForCovidPatient");
        old.execSQL("CREATE TABLE DB_BLOOD (bloodId INTEGER)");
        // Marking the file as version 1 makes the next open migrate from version 1, which must
        // keep the contact row and drop DB_BLOOD.
        old.setVersion(1);
        old.close();

        assertEquals("Ann 5550001;", offMain(DatabaseBuilderTest::contacts));
        // No row for DB_BLOOD in sqlite_master means the migration removed that table.
        try (Cursor cursor = offMain(() -> DatabaseBuilder.getInstance()
                .query("SELECT name FROM sqlite_master WHERE name = 'DB_BLOOD'", null))) {
            assertFalse(cursor.moveToNext());
        }
    }
}
