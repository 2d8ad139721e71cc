/*
 * Registers PhoneContacts as the contacts provider and fills its static tables for each test. It
 * then runs SyncContacts' handler on a looper thread and reads contact_table back. The provider
 * returns every contact for the Contacts URI, but for the phone and email URIs only the rows whose
 * first column equals the first selection argument. The service must therefore look up numbers and
 * emails contact by contact. The expected strings show the name split, the default country code
 * 91, the digit cleanup and which contacts are skipped.
 */
package com.torroto.services.get;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.torroto.StandIn;
import com.torroto.services.OffMainThread;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncContactsTest {

    /** The phone's contacts: contacts, their numbers and emails, as the contacts provider answers. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates reads the arrays each test sets;
         * the first column of phones and emails is the contact id.
         */
        static String[][] contacts, phones, emails;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Projection, selection and sort order are ignored; only the URI and the first
            // argument decide which rows come back.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI))
                return cursor(contacts, null, "_id", "display_name", "has_phone_number");
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI))
                return cursor(phones, args[0], "contact_id", "data1", "photo_uri");
            // Every other URI, the email one included, falls through to the email table, and a
            // null args array would throw here.
            return cursor(emails, args[0], "contact_id", "data1");
        }

        private static Cursor cursor(String[][] rows, String contactId, String... columns) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String[] row : rows)
                if (contactId == null || contactId.equals(row[0])) cursor.addRow(row);
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Rule
    public StandIn standIn = new StandIn().signedIntoSessionManager();

    @Before
    public void setUp() throws Exception {
        // Registering under ContactsContract.AUTHORITY routes the service's contacts queries to
        // this provider.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    private static String importContacts() throws Exception {
        IntentServiceController<SyncContacts> service = Robolectric.buildIntentService(SyncContacts.class).create();
        // The handler runs on a looper thread and the service is destroyed afterwards, so the
        // import has finished before the table is read.
        OffMainThread.runOffMain(() -> service.get().onHandleIntent(null));
        service.destroy();
        return OffMainThread.rows("SELECT contactId, firstName, lastName, countryCode, number, email FROM contact_table ORDER BY id");
    }

    @Test
    public void contactsWithPhoneNumbersAreImportedIntoRoom() throws Exception {
        PhoneContacts.contacts = new String[][]{{"1", "Asha Rao", "1"}, {"2", "Bala", "1"}, {"3", "Chen", "1"}, {"4", "Dev", "0"}};
        PhoneContacts.phones = new String[][]{{"1", "+91 98765-43210", null}, {"2", "0987654321", null}, {"3", "12345", null}, {"4", "9988776655", null}};
        PhoneContacts.emails = new String[][]{{"1", "asha@example.com"}, {"4", "dev@example.com"}};

        // Worked example: "+91 98765-43210" keeps code 91 and digits 9876543210, and "0987654321"
        // loses its leading zero and gets 91. Contact 3's five-digit number is absent, as is
        // contact 4, whose has_phone_number is 0. A one-word name leaves lastName null.
        assertEquals("1 Asha Rao 91 9876543210 asha@example.com;2 Bala null 91 987654321 null;", importContacts());
    }

    @Test
    public void aNumberEqualToTheOneTakenJustBeforeIsSkipped() throws Exception {
        PhoneContacts.contacts = new String[][]{{"1", "Asha", "1"}, {"2", "Asha Home", "1"}};
        // The second number has the same digits once its space is removed, so only the first
        // contact is stored.
        PhoneContacts.phones = new String[][]{{"1", "9876543210", null}, {"2", "98765 43210", null}};
        PhoneContacts.emails = new String[0][];

        assertEquals("1 Asha null 91 9876543210 null;", importContacts());
    }

    @Test
    public void aOneWordNameWithATrailingSpaceIsImportedWithTheOthers() throws Exception {
        PhoneContacts.contacts = new String[][]{{"1", "Asha ", "1"}, {"2", "Bala Rao", "1"}};
        PhoneContacts.phones = new String[][]{{"1", "9876543210", null}, {"2", "9988776655", null}};
        PhoneContacts.emails = new String[0][];

        // "Asha " splits into a first name and an empty last name, which shows as two spaces in
        // the row string, unlike the null last name of a one-word name without a trailing space.
        assertEquals("1 Asha  91 9876543210 null;2 Bala Rao 91 9988776655 null;", importContacts());
    }

    @Test
    public void aNumberWithAnInternationalPrefixKeepsItsOwnCountryCode() throws Exception {
        PhoneContacts.contacts = new String[][]{{"1", "Asha", "1"}};
        PhoneContacts.phones = new String[][]{{"1", "+44 7700 900123", null}};
        PhoneContacts.emails = new String[0][];

        // "+44 7700 900123" keeps code 44 and number 7700900123 instead of the default 91.
        assertEquals("1 Asha null 44 7700900123 null;", importContacts());
    }
}
