/*
 * Reads every device contact flagged as having a phone number, then runs two more queries per
 * contact through first to get that contact's first phone number and first email address. The
 * collected list goes to the contact database in one insertContact call, after which PrefManager
 * records the sync session. onHandleIntent runs on the IntentService worker thread, so the
 * per-contact queries do not block the UI. The list is written even when the cursor is null or
 * empty, so insertContact may receive an empty list.
 */
package com.torroto.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.torroto.models.ContactModel;
import com.torroto.openingslider.PrefManager;
import com.torroto.utils.myapplication.MyApplication;

import java.util.ArrayList;

/**
 * Copies the device's contacts that have a phone number into the older contact store
 * (ContactDataBase), one row per contact with its first number and email, and notes the date so
 * the home repeats the sync only after 30 days.
 */
public class ContactService extends IntentService {

    public ContactService() {
        super(ContactService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ContentResolver contentResolver = getContentResolver();
        ArrayList<ContactModel> contactModelArrayList = new ArrayList<>();
        // The projection is null, so all columns come back, but only for contacts whose
        // HAS_PHONE_NUMBER is above 0.
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null,
                ContactsContract.Contacts.HAS_PHONE_NUMBER + " > 0", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String number = first(contentResolver, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id);
                String email = first(contentResolver, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                        ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.CONTACT_ID, id);
                // A contact whose phone lookup found no row is skipped entirely, even if it has an
                // email.
                if (number != null) {
                    // Only digits and '+' are kept, so "+1 (555) 010-2000" becomes "+15550102000".
                    // A missing display name falls back to the raw number, not the cleaned one.
                    contactModelArrayList.add(new ContactModel(id, number.replaceAll("[^+0-9]", ""), name != null ? name : number, email));
                }
            }
            cursor.close();
        }
        MyApplication.getWritableContactDatabase().insertContact(contactModelArrayList);
        // This runs after the insert, so the session is only marked once a run has reached its
        // end.
        new PrefManager(getApplicationContext()).createContactSession();
    }

    /**
     * Queries one column filtered by the contact id, passed as a bind argument. It returns the
     * first row's value, or null when there is no row or no cursor. With no sort order, the
     * "first" row is whatever order the provider returns.
     */
    private static String first(ContentResolver contentResolver, android.net.Uri uri, String column, String contactColumn, String contactId) {
        Cursor cursor = contentResolver.query(uri, new String[]{column}, contactColumn + " = ?", new String[]{contactId}, null);
        String value = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
            cursor.close();
        }
        return value;
    }
}
