package dao;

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
}
