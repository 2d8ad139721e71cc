/*
 * Declares the reads and writes on stored contacts. The three LiveData queries run again whenever
 * contact_table changes. The writes return once done, each inside its own transaction.
 */
package dao;

import androidx.lifecycle.LiveData;

import com.torroto.jetpack.entities.ContactsModel;

import java.util.List;

/**
 * Room DAO of contact_table.
 */
public interface ContactDao {
  /**
   * A contact whose contactId is already stored is skipped, so the stored row keeps its use count,
   * selection and recent date.
   */
  void saveContacts(List<ContactsModel> contacts);

  /**
   * The contacts of the type (0 from the phone book, 1 added by hand) whose first name, last name
   * or number contains the text, by first name; read again whenever the table changes.
   */
  LiveData<List<ContactsModel>> searchContacts(int type, String text);

  /** Contacts asked before, the most recently asked first. */
  LiveData<List<ContactsModel>> getRecentContacts(int limit);

  /** Contacts asked before, the most often asked first. */
  LiveData<List<ContactsModel>> getMostlyContacts(int limit);

  /** Stores a contact added by hand (a new row, or over the row with its id); returns its id. */
  long saveContact(ContactsModel contact);

  /** Writes the contacts over the rows with their ids. */
  void updateContacts(ContactsModel... contacts);

  /**
   * Removes the row with this id; an id that matches no row leaves the table unchanged.
   */
  void deleteContact(int id);

  /** Marks no contact selected. */
  void clearSelection();
}
