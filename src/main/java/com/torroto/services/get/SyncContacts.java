/*
 * Copies the device's contacts with phone numbers into the local database through ContactDao.
 * onHandleIntent sets the static running flag and initializes CountryPicker, then readContacts
 * walks the contacts in ascending display-name order. For each phone number it normalizes the
 * number, skips one equal to the number processed just before it, splits the name and works out
 * the country code: a leading 0 or no prefix takes the session's code, and a leading '+' is
 * resolved with CountryPicker. It then attaches email rows to the contact's first model and saves
 * the whole list in one call.
 */
package com.torroto.services.get;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.annotation.Nullable;

import com.torroto.jetpack.entities.ContactsModel;
import com.torroto.jetpack.room.DatabaseBuilder;
import com.torroto.utils.myapplication.MyApplication;

import countries.Country;

import picker.CountryPicker;

import utils.ValidationUtils;

import java.util.ArrayList;

import dao.ContactDao;

import session.SessionManager;

public class SyncContacts extends IntentService {

    /**
     * Set when the intent is handled and cleared in onDestroy; start() sends no intent while it is
     * true. Calls to start() made before onHandleIntent begins still send intents, which
     * IntentService handles one after another.
     */
    private static boolean isRunning;
    /**
     * Starts as "N/A", which no normalized number can equal, because normalization removes '/'.
     */
    private String lastPhone = "N/A";
    /**
     * Created and initialized in onHandleIntent before readContacts, which needs it for numbers
     * starting with '+'.
     */
    private CountryPicker countryPicker;

    public SyncContacts() {
        super(SyncContacts.class.getSimpleName());
    }

    /**
     * Returns null when the raw text has 6 or fewer characters, checked before trimming. Otherwise
     * it removes spaces and every character that is not a letter, digit, underscore, whitespace or
     * '+', and keeps only the last 10 characters of a longer number that does not start with '+'.
     * For example, "(022) 4567-8901" becomes "02245678901", which has 11 characters and becomes
     * "2245678901".
     */
    @Nullable
    private String normalizePhone(String phone) {
        if (phone.length() > 6) {
            phone = phone.trim().replaceAll(" ", "");
            phone = phone.replaceAll("[^\\w\\s+]", "");
            if (phone.length() > 10 && phone.charAt(0) != '+')
                phone = phone.substring(phone.length() - 10, phone.length());
            return phone;
        } else return null;
    }

    private void readContacts() {
        Context appContext = MyApplication.getAppContext();
        ContentResolver contentResolver = appContext.getContentResolver();
        ContactDao contactDao = DatabaseBuilder.getInstance().contactDao();
        // A null projection returns all contact columns, sorted by display name in ascending
        // order.
        Cursor cursor = contentResolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                null, null, null,
                ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        // Read once and applied to every number that has no '+' prefix.
        int countryCode = SessionManager.getInstance().getCountryCode();

        // A null or empty cursor means nothing is read or saved.
        if (cursor != null && cursor.getCount() > 0) {
            try {
                String contactName;
                String contactNumber;
                String contactEmail;
                ArrayList<ContactsModel> contactList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String contactId = cursor.getString(
                            cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    contactName = cursor.getString(
                            cursor.getColumnIndex(
                                    ContactsContract.Contacts.DISPLAY_NAME));
                    // Contacts with HAS_PHONE_NUMBER 0 are skipped entirely, including the email
                    // lookup.
                    if (Integer.parseInt(cursor.getString(
                            cursor.getColumnIndex(
                                    ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                        // Fetches only the phone rows that belong to the current contact id.
                        Cursor phoneCursor = contentResolver.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{contactId}, null);
                        while (phoneCursor != null && phoneCursor.moveToNext()) {
                            contactNumber = normalizePhone(phoneCursor.getString(phoneCursor.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER)));
                            // A number that normalizePhone turned into null fails this check, and
                            // lastPhone is left unchanged.
                            if (ValidationUtils.isValid(contactNumber)) {
                                String image = phoneCursor.getString(phoneCursor.getColumnIndex(
                                        ContactsContract.Contacts.PHOTO_URI));
                                // skip a number equal to the one taken just before
                                if (compareWithLastPhone(contactNumber) == 0) continue;
                                ContactsModel contactModel = new ContactsModel();
                                // Only the first two space-separated words are used: "Ana Maria
                                // Lopez" gives first name "Ana" and last name "Maria". A contact
                                // without a valid name is skipped before lastPhone is updated.
                                if (ValidationUtils.isValid(contactName)) {
                                    if (contactName.contains(" ")) {
                                        String[] names = contactName.split(" ", -1);
                                        contactModel.setFirstName(names[0]);
                                        contactModel.setLastName(names[1]);
                                    } else contactModel.setFirstName(contactName);
                                } else continue;
                                contactModel.setContactId(contactId);
                                contactModel.setImage(image);
                                // Only numbers of at most 10 characters can still start with '0'
                                // after normalization: "0224567890" is stored as "224567890" with
                                // the session's code.
                                if (contactNumber.charAt(0) == '0') {
                                    contactModel.setNumber(contactNumber.substring(1));
                                    contactModel.setCountryCode(countryCode);
                                    contactList.add(contactModel);
                                } else if (contactNumber.charAt(0) == '+') {
                                    // try dial codes of one, two and three digits
                                    Country country = countryPicker.getCountryByDialCode(
                                            Integer.parseInt(contactNumber.substring(1, 2)));
                                    // The shortest prefix that CountryPicker recognizes wins. If
                                    // it matches 91 for "+919876543210", the stored number skips 2
                                    // + 1 characters and becomes "9876543210"; if no prefix
                                    // matches, the contact is not added.
                                    if (ValidationUtils.isNull(country))
                                        country = countryPicker.getCountryByDialCode(
                                                Integer.parseInt(contactNumber.substring(1, 3)));
                                    if (ValidationUtils.isNull(country))
                                        country = countryPicker.getCountryByDialCode(
                                                Integer.parseInt(contactNumber.substring(1, 4)));
                                    // Any exception in this loop, such as a parse error on a short
                                    // or non-numeric prefix, is caught by the outer catch, and
                                    // then nothing from this run is saved.
                                    if (ValidationUtils.isValid(country)) {
                                        contactModel.setCountryCode(country.getDialCode());
                                        contactModel.setNumber(contactNumber.substring(
                                                String.valueOf(contactModel.getCountryCode())
                                                        .length() + 1));
                                        contactList.add(contactModel);
                                    }
                                } else {
                                    // Numbers without a '0' or '+' prefix are kept as normalized
                                    // and take the session's code.
                                    contactModel.setCountryCode(countryCode);
                                    contactModel.setNumber(contactNumber);
                                    contactList.add(contactModel);
                                }
                                // Updated for every valid number that gets this far, including one
                                // whose dial code found no country, so the duplicate check always
                                // looks at the previous number, even across contacts.
                                lastPhone = contactNumber;
                            }
                        }
                        if (ValidationUtils.isValid(phoneCursor))
                            phoneCursor.close();
                        // Runs for every contact that has phone numbers, after its phone cursor is
                        // closed.
                        Cursor emailCursor = contentResolver.query(
                                ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
                                new String[]{contactId}, null);
                        if (emailCursor != null) {
                            while (emailCursor.moveToNext()) {
                                contactEmail = emailCursor.getString(
                                        emailCursor.getColumnIndex(
                                                ContactsContract.CommonDataKinds.Email.DATA));
                                // Each email goes to the first model with this contact id; when a
                                // contact has several emails, the last one read is the one kept,
                                // and the contact's other models get none.
                                for (int i = 0; i < contactList.size(); i++) {
                                    if (contactList.get(i).getContactId().equals(contactId)) {
                                        contactList.get(i).setEmail(contactEmail);
                                        break;
                                    }
                                }
                            }
                            emailCursor.close();
                        }
                    }
                }
                // The list is saved in a single call only after every contact has been read.
                contactDao.saveContacts(contactList);
                cursor.close();
            } catch (Exception e) {
            }
        }
    }

    public static void start() {
        if (!isRunning)
            MyApplication.getAppContext().startService(new Intent(
                    MyApplication.getAppContext(), SyncContacts.class));
    }

    /**
     * Returns 0, which the caller treats as a repeat, when either value fails isValid; otherwise
     * it returns String.compareTo, which is zero only for equal strings.
     */
    private int compareWithLastPhone(String currPhone) {
        int ret = 0;
        if (ValidationUtils.isValid(lastPhone) && ValidationUtils.isValid(currPhone))
            ret = lastPhone.compareTo(currPhone);
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The flag is set and CountryPicker is ready before readContacts starts, so numbers with a
        // '+' can be resolved.
        isRunning = true;
        countryPicker = new CountryPicker();
        countryPicker.init(MyApplication.getAppContext());
        readContacts();
    }
}
