/*
 * Checks ContactDataBase's table: one row per phone number, with a later contact replacing an
 * earlier one with the same number, and a missing email read back as "N/A".
 */
package com.torroto.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torroto.models.ContactModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactDataBaseTest {

    @Test
    public void storesContactsOnceByNumberAndMarksMissingEmail() {
        ContactDataBase database = new ContactDataBase(RuntimeEnvironment.getApplication());
        assertTrue(database.IsEmpty());

        // The first and third contacts share number 555, so three inputs leave two rows, and the
        // 555 row holds the later name and its null email.
        database.insertContact(new ArrayList<>(Arrays.asList(
                new ContactModel("1", "555", "Ann", "ann@mail.test"),
                new ContactModel("2", "777", "Bob", null),
                new ContactModel("3", "555", "Ann B", null))));

        assertFalse(database.IsEmpty());
        List<ContactModel> all = database.getAllContact();
        assertEquals(2, all.size());
        assertEquals(new HashSet<>(Arrays.asList("777", "555")), new HashSet<>(database.getContacts()));
        for (ContactModel contact : all) {
            // No remaining row has an email, including the 555 row whose earlier contact had one,
            // so every row reads "N/A".
            assertEquals("N/A", contact.getEmail());
            assertEquals(contact.getNumber().equals("555") ? "Ann B" : "Bob", contact.getName());
        }
    }

    @Test
    public void aContactWithoutANameIsStoredAndCommitted() {
        // A null name must not keep the batch from being committed, as the second instance reading
        // both numbers shows.
        new ContactDataBase(RuntimeEnvironment.getApplication()).insertContact(new ArrayList<>(Arrays.asList(
                new ContactModel("1", "555", "Ann", null),
                new ContactModel("2", "777", null, null))));

        // Another connection sees only what was committed.
        ContactDataBase other = new ContactDataBase(RuntimeEnvironment.getApplication());
        assertEquals(new HashSet<>(Arrays.asList("555", "777")), new HashSet<>(other.getContacts()));
    }
}
