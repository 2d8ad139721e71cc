/*
 * Dialog that shows a contact's name and number fields, checks them on submit and hands the
 * resulting contact, with an action and a list position, to the listener. withContact and
 * setListener must run before show: onCreateView reads contact and edit to fill the fields and to
 * choose whether Delete appears, and both buttons call the listener without a null check. An
 * edited contact is changed in place, so the caller's object already holds the new values when the
 * listener runs.
 */
package v8;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.torroto.R;
import com.torroto.jetpack.entities.ContactsModel;

import actions.ItemAction;
import callbacks.ItemActionListener;
import helpers.ActivityHelper;
import session.SessionManager;

/**
 * Adds a contact by hand or edits one: first and last name and the mobile number (the session's
 * country code). Save reports onItemAction(contact, ACTION_ADD for a new one or ACTION_UPDATE,
 * position); Delete (editing only) reports ACTION_DELETE.
 */
public class ContactDialogFragment extends DialogFragment {

    private ContactsModel contact;
    /**
     * Stays -1 unless withContact sets it, so a new contact without a position is reported at -1.
     */
    private int position = -1;
    private boolean edit;
    private ItemActionListener listener;
    private EditText firstName, lastName, number;

    public ContactDialogFragment withContact(ContactsModel contact, int position, boolean edit) {
        this.contact = contact;
        this.position = position;
        this.edit = edit;
        return this;
    }

    public ContactDialogFragment setListener(ItemActionListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(FragmentManager manager) {
        show(manager, ContactDialogFragment.class.getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_contact, container, false);
        firstName = view.findViewById(R.id.id_edit_first_name);
        lastName = view.findViewById(R.id.id_edit_last_name);
        number = view.findViewById(R.id.id_edit_number);
        View delete = view.findViewById(R.id.id_button_delete);
        // With no contact the fields start empty; the edit flag, not the contact, decides whether
        // Delete shows and which action Save reports.
        if (contact != null) {
            firstName.setText(contact.getFirstName());
            lastName.setText(contact.getLastName());
            number.setText(contact.getNumber());
        }
        delete.setVisibility(edit ? View.VISIBLE : View.GONE);
        // Reports the contact and position exactly as withContact passed them, without reading the
        // fields.
        delete.setOnClickListener(v -> {
            listener.onItemAction(contact, ItemAction.ACTION_DELETE, position);
            dismiss();
        });
        view.findViewById(R.id.id_button_submit).setOnClickListener(v -> onSave());
        return view;
    }

    private void onSave() {
        ActivityHelper helper = new ActivityHelper(getView(), requireActivity());
        int countryCode = SessionManager.getInstance().getCountryCode();
        // Stops at the first failed check; the last name is never checked, so it may be blank.
        if (helper.isFieldEmpty(firstName) || helper.isInvalidNumber(number, countryCode)) {
            return;
        }
        // The country code always comes from the session and replaces any the contact had; the
        // texts are trimmed before they are stored.
        ContactsModel saved = contact != null ? contact : new ContactsModel();
        saved.setFirstName(firstName.getText().toString().trim());
        saved.setLastName(lastName.getText().toString().trim());
        saved.setNumber(number.getText().toString().trim());
        saved.setCountryCode(countryCode);
        listener.onItemAction(saved, edit ? ItemAction.ACTION_UPDATE : ItemAction.ACTION_ADD, position);
        dismiss();
    }
}
