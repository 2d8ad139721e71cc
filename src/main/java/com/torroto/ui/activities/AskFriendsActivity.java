/*
 * Lets the user pick contacts from a searchable suggestion list, an "added" list and a "mostly"
 * fragment, then either submits them or returns one as the activity result. Each search text
 * change reloads both lists from ContactsViewModel. Each reload re-marks rows whose id matches a
 * contact in selectedContacts. contactsListener turns taps into adds and removes on that list, and
 * updateSubmitState then updates the floating button. addedListener receives results from
 * ContactDialogFragment and saves or deletes through the view model. Setup runs only once the
 * permission check with code 125 passes.
 */
package com.torroto.ui.activities;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torroto.R;
import com.torroto.custom.CustomEditText;
import com.torroto.custom.CustomTextView;
import com.torroto.jetpack.entities.ContactsModel;
import com.torroto.ui.frags.ContactHorizontalList;

import utils.AlertDialogBuilder;
import utils.PermissionUtils;
import utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

import helpers.ActivityHelper;
import e9.AdapterType;
import badge.BadgeHelper;
import toast.ToastHelper;
import callbacks.ItemActionListener;
import callbacks.RequestCallback;
import actions.ItemAction;
import m8.ContactsViewModel;
import s8.ContactsAdapter;
import v8.ContactDialogFragment;
import base.BaseActivity;

public class AskFriendsActivity extends BaseActivity {

    private ContactsViewModel viewModel;
    private ActivityHelper layoutHelper;
    private FloatingActionButton submitButton;
    private Button syncButton;
    private ContactsAdapter suggestionAdapter;
    private ContactsAdapter addedAdapter;
    private CustomEditText searchEditText;
    /**
     * Read from extra "14" with default 0. A value of 0 makes submit send the whole selection
     * through the view model. Any other value returns the first selected contact as the result
     * instead.
     */
    private int mode;
    /**
     * Holds the last Boolean reported by onItemToggle. afterTextChanged uses it to restore the
     * "mostly" section when the search text is cleared.
     */
    private boolean mostlyListEmpty;
    /**
     * Set only by loadAddedContacts, so it stays null until the first load. showEmptyState and
     * onSyncClicked treat null and "" alike as "no search".
     */
    private String searchQuery;
    /**
     * Read from extra "15" with default false. It is passed to both adapters and decides whether
     * updateSubmitState shows a badge or returns at once.
     */
    private boolean multiSelect;
    private CustomTextView descriptionText, titleText;
    /**
     * The selection is owned here, not by the adapters. Because reloads create new row objects,
     * onContactsLoaded and onAddedContactsLoaded re-mark rows by getId() so the selection survives
     * each search.
     */
    private ArrayList<ContactsModel> selectedContacts;
    /**
     * Shared by the suggestion adapter, the added adapter and the ContactHorizontalList fragment,
     * so taps in all three change the same selection.
     */
    private ItemActionListener contactsListener = new ItemActionListener() {
        @Override
        public void onItemClick(Object object) {
            super.onItemClick(object);
            viewModel.saveSelection(object);
        }

        @Override
        public void onItemToggle(Object object, ItemAction action) {
            super.onItemToggle(object, action);
            // For this callback the object is a Boolean that is true when the section's list is
            // empty. Any other type would throw ClassCastException here.
            mostlyListEmpty = (Boolean) object;
            toggleMostlyView(mostlyListEmpty);
        }

        @Override
        public void onItemAction(Object object, ItemAction action, int position) {
            ContactsModel model = (ContactsModel) object;
            // ACTION_UPDATE opens the editor for this contact at its row position. The dialog's
            // result goes to addedListener, not back to this listener.
            if (action == ItemAction.ACTION_UPDATE) {
                new ContactDialogFragment()
                        .withContact(model, position, true)
                        .setListener(addedListener)
                        .show(getSupportFragmentManager());
            } else {
                if (action == ItemAction.ACTION_ADD) {
                    selectedContacts.add(model);
                } else {
                    // Any action other than ACTION_ADD removes. Reloaded lists hold new objects,
                    // so the contact is matched by getId(), as the reloads below do.
                    selectedContacts.removeIf(item -> item.getId() == model.getId());
                }
                // Called after every add or remove so that button visibility and the badge follow
                // the list size. In single-select mode an add ends the screen here.
                updateSubmitState();
            }
        }
    };

    /**
     * Applies dialog results both to the view model and to addedAdapter at the given position, so
     * the row changes without waiting for a reload.
     */
    private ItemActionListener addedListener = new ItemActionListener() {
        @Override
        public void onItemClick(Object object) {
            super.onItemClick(object);
            viewModel.saveSelection(object);
        }

        @Override
        public void onItemAction(Object object, ItemAction action, int position) {
            super.onItemAction(object, action, position);
            ContactsModel model = (ContactsModel) object;
            // Only ACTION_DELETE removes the contact. Every other action is treated as a save.
            if (action == ItemAction.ACTION_DELETE) {
                viewModel.removeContact(model);
                addedAdapter.removeItem(position);
            } else {
                viewModel.saveContact(model);
                addedAdapter.updateItem(position, model);
            }
        }
    };

    /**
     * Order matters here. layoutHelper must exist before bindViews uses it. bindViews assigns
     * submitButton and syncButton, which setupClickListeners needs. The adapters must exist before
     * initViewModel starts loads whose callbacks call setItems. If the check fails nothing is set
     * up, and onRequestPermissionsResult with the same code calls this again after a grant.
     */
    public void initViews() {
        if (PermissionUtils.checkPermission(this, 125)) {
            mode = getIntent().getIntExtra("14", 0);
            setContentView(R.layout.activity_ask_friends);
            multiSelect = getIntent().getBooleanExtra("15", false);
            layoutHelper = new ActivityHelper(this);
            selectedContacts = new ArrayList<>();
            bindViews();
            setupClickListeners();
            setupRecyclerViews();
            bindFragmentListener();
            initViewModel();
        }
    }

    private void loadSearchContacts(String query) {
        // Each call observes the LiveData returned for this query, with the activity as lifecycle
        // owner.
        viewModel.searchContacts(query).observe(this, data -> onContactsLoaded(data));
    }

    private void loadAddedContacts(String query) {
        this.searchQuery = query;
        viewModel.addedContacts(query).observe(this, data -> onAddedContactsLoaded(data));
    }

    /**
     * Passing true hides both the title and the fragment of the "mostly" section; passing false
     * shows them.
     */
    private void toggleMostlyView(boolean hidden) {
        findViewById(R.id.id_text_title_mostly).setVisibility(hidden ? View.GONE : View.VISIBLE);
        findViewById(R.id.id_frag_mostly).setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    private void onContactsLoaded(List data) {
        showEmptyState(ValidationUtils.isEmpty(data));
        if (!ValidationUtils.isEmpty(data)) {
            // For each selected contact, the first loaded row with the same id is marked. For
            // example, with selected ids 3 and 7 and loaded ids 1, 3 and 5, only row 3 is marked;
            // 7 is skipped because no row has that id.
            for (ContactsModel item : selectedContacts) {
                for (ContactsModel child : (List<ContactsModel>) data) {
                    if (child.getId() == item.getId()) {
                        child.setSelected(true);
                        break;
                    }
                }
            }
        }
        // Reached for empty data too, after showEmptyState has switched to the empty panel.
        suggestionAdapter.setItems(data);
    }

    private void onAddedContactsLoaded(List data) {
        // The whole added section is hidden when the query matches no added contacts.
        findViewById(R.id.id_parent_added).setVisibility(ValidationUtils.isEmpty(data) ? View.GONE : View.VISIBLE);
        if (!ValidationUtils.isEmpty(data)) {
            for (ContactsModel item : selectedContacts) {
                for (ContactsModel child : (List<ContactsModel>) data) {
                    if (child.getId() == item.getId()) {
                        child.setSelected(true);
                        break;
                    }
                }
            }
        }
        addedAdapter.setItems(data);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onClearClicked(View view) {
        searchEditText.setText("");
    }

    private void onAddClicked(View view) {
        showAddContactDialog();
    }

    private void onSyncClicked(View view) {
        // With no search, the button syncs contacts. With a search, it opens the add dialog,
        // matching the label that showEmptyState sets for that case.
        if (ValidationUtils.isNull(searchQuery) || searchQuery.isEmpty()) {
            viewModel.syncContacts();
        } else {
            showAddContactDialog();
        }
    }

    /**
     * Runs when the user confirms the back dialog. It dismisses the dialog, clears the view
     * model's selection, then finishes after 100 ms on the current thread's looper.
     */
    private void onDiscardConfirmed(AlertDialogBuilder alertDialogBuilder) {
        alertDialogBuilder.dismiss();
        clearSelection();
        new Handler().postDelayed(this::finish, 100);
    }

    private void showAddContactDialog() {
        // No withContact call is made here, so the dialog opens without a preset contact. Its
        // result arrives through addedListener.
        new ContactDialogFragment().setListener(addedListener).show(getSupportFragmentManager());
    }

    /**
     * The button shows when at least one contact is selected and hides otherwise. Multi-select
     * shows the count as a badge. Single-select persists the first selected contact, returns it
     * under "13" and finishes; with nothing selected it stays.
     */
    private void updateSubmitState() {
        if (selectedContacts.size() > 0) {
            submitButton.show();
        } else {
            submitButton.hide();
        }
        if (multiSelect) {
            // The badge shows the selection count, so three selected contacts give a badge of 3.
            BadgeHelper.updateBadge(this, true, selectedContacts.size(), R.id.ic_badge_check, (LayerDrawable) submitButton.getDrawable());
        } else if (selectedContacts.size() > 0) {
            viewModel.persistContacts(selectedContacts.get(0));
            Intent intent = new Intent().putExtra("13", selectedContacts.get(0));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The button is shown only while selectedContacts is non-empty, so get(0) below has an element
     * to read.
     */
    private void onClickSubmit(View view) {
        if (mode == 0) {
            layoutHelper.showProgress();
            // Sends the string extra "1" together with the whole selection. Progress stays visible
            // until one of the callbacks runs.
            viewModel.submitContacts(getIntent().getStringExtra("1"), selectedContacts, new RequestCallback() {
                private void closeScreen() {
                    finish();
                }

                @Override
                public void onSuccess(Object data) {
                    layoutHelper.hideProgress();
                    // The selection is persisted only after success. On failure it stays as it is,
                    // so the user can submit again.
                    viewModel.persistContacts(selectedContacts.toArray(new ContactsModel[0]));
                    setResult(RESULT_OK);
                    // The result is RESULT_OK with no data. The screen closes 100 ms later.
                    new Handler().postDelayed(this::closeScreen, 100);
                }

                @Override
                public void onFailure(Object object, String message) {
                    super.onFailure(object, message);
                    layoutHelper.hideProgress();
                    ToastHelper.getInstance().show(AskFriendsActivity.this, message);
                }
            });
        } else {
            // Any mode other than 0 returns the first selected contact under "13", the same way
            // single-select does in updateSubmitState.
            viewModel.persistContacts(selectedContacts.get(0));
            Intent intent = new Intent().putExtra("13", selectedContacts.get(0));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Needs bindViews to have run first, because submitButton and syncButton are assigned there.
     */
    public void setupClickListeners() {
        findViewById(R.id.id_image_back).setOnClickListener(v -> onBackClicked(v));
        submitButton.setOnClickListener(this::onClickSubmit);
        findViewById(R.id.id_image_clear).setOnClickListener(this::onClearClicked);
        findViewById(R.id.id_image_add).setOnClickListener(this::onAddClicked);
        syncButton.setOnClickListener(this::onSyncClicked);
    }

    public void setupRecyclerViews() {
        RecyclerView recyclerView = layoutHelper.findRecyclerView();
        layoutHelper.configureRecycler(recyclerView, 30, false);
        // Both adapters take multiSelect and contactsListener. The suggestion list uses the
        // helper's default recycler.
        recyclerView.setAdapter(suggestionAdapter = new ContactsAdapter(AdapterType.TYPE_CONTACT, multiSelect, contactsListener));

        // The added contacts scroll horizontally.
        RecyclerView addedRecyclerView = layoutHelper.findRecyclerView(R.id.id_recycler_view_added, new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        addedRecyclerView.setAdapter(addedAdapter = new ContactsAdapter(AdapterType.TYPE_CONTACT_ADDED, multiSelect, contactsListener));

        // Nested scrolling is turned off on both lists.
        recyclerView.setNestedScrollingEnabled(false);
        addedRecyclerView.setNestedScrollingEnabled(false);
    }

    public void bindViews() {
        // Sets up the inbox-style header for a contact list. The submit button stays hidden until
        // something is selected.
        layoutHelper.prepareScreen();
        syncButton = findViewById(R.id.id_button_inbox);
        syncButton.setVisibility(View.VISIBLE);
        descriptionText = findViewById(R.id.id_text_inbox_description);
        descriptionText.setText(R.string.string_inbox_contact_list_desc);
        titleText = findViewById(R.id.id_text_inbox_title);
        syncButton.setText(getString(R.string.string_button_name_sync_contacts));
        titleText.setText(R.string.string_inbox_contact_list_title);
        titleText.setVisibility(View.VISIBLE);
        AppCompatImageView clearButton = findViewById(R.id.id_image_clear);
        submitButton = findViewById(R.id.id_float_submit);
        submitButton.hide();
        searchEditText = findViewById(R.id.id_edit_search);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the "mostly" section according to mostlyListEmpty and shows
                // the add icon. Any text hides that section and shows the clear icon instead.
                if (TextUtils.isEmpty(s)) {
                    toggleMostlyView(mostlyListEmpty);
                    findViewById(R.id.id_image_add).setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                } else {
                    toggleMostlyView(true);
                    clearButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.id_image_add).setVisibility(View.GONE);
                }
                // Every edit reloads both lists with the text. Only the second call updates
                // searchQuery.
                loadSearchContacts(s.toString());
                loadAddedContacts(s.toString());
            }
        });
        layoutHelper.applyStyling();
    }

    public void initViewModel() {
        // ViewModelProvider scopes the view model to this activity. The first loads pass a null
        // query.
        viewModel = new ViewModelProvider(this).get(ContactsViewModel.class);
        loadSearchContacts(null);
        loadAddedContacts(null);
    }

    @Override
    public void clearSelection() {
        viewModel.clearSelection();
    }

    @Override
    public void showEmptyState(boolean isEmptyState) {
        // An empty result hides the list and shows the empty panel. With no search it also calls
        // syncContacts, each time an empty result arrives. With a search it hides the title and
        // offers adding a contact.
        if (isEmptyState) {
            findViewById(R.id.id_view_contacts_top).setVisibility(View.GONE);
            findViewById(R.id.id_view_contacts_bottom).setVisibility(View.GONE);
            findViewById(R.id.id_text_title_contacts).setVisibility(View.GONE);
            findViewById(R.id.id_recycler_view).setVisibility(View.GONE);
            findViewById(R.id.id_linear_inbox_empty).setVisibility(View.VISIBLE);
            if (ValidationUtils.isNull(searchQuery) || searchQuery.isEmpty()) {
                viewModel.syncContacts();
                titleText.setVisibility(View.VISIBLE);
                syncButton.setText(getString(R.string.string_button_name_sync_contacts));
                titleText.setText(R.string.string_inbox_contact_list_title);
            } else {
                titleText.setVisibility(View.GONE);
                // For example, the query "ann" puts the search string followed by " 'ann'." into
                // the description.
                descriptionText.setText(getString(R.string.string_inbox_contact_list_search) + " '" + searchQuery + "'." );
                syncButton.setText(R.string.string_button_name_you_add_contact);
            }
        } else {
            findViewById(R.id.id_view_contacts_top).setVisibility(View.VISIBLE);
            findViewById(R.id.id_view_contacts_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.id_text_title_contacts).setVisibility(View.VISIBLE);
            findViewById(R.id.id_recycler_view).setVisibility(View.VISIBLE);
            findViewById(R.id.id_linear_inbox_empty).setVisibility(View.GONE);
        }
    }

    @Override
    public void bindFragmentListener() {
        ContactHorizontalList fragment = (ContactHorizontalList) getSupportFragmentManager().findFragmentById(R.id.id_frag_mostly);
        // If the fragment is absent, its listener is never set, so no onItemToggle arrives from
        // it.
        if (fragment != null) {
            fragment.setListener(contactsListener);
        }
    }

    @Override
    public void onBackPressed() {
        // With search text present, back clears it and reloads both lists with an empty query
        // instead of leaving.
        if (searchEditText != null && ValidationUtils.isNotEmpty(searchEditText.getText()) && searchEditText.getText().length() > 0) {
            searchEditText.setText("");
            loadSearchContacts("");
            loadAddedContacts("");
        } else if (selectedContacts != null && selectedContacts.size() > 0) {
            // With contacts selected, back asks for confirmation first. "Yes" goes to
            // onDiscardConfirmed; "No" leaves the screen open.
            new AlertDialogBuilder(this)
                    .asConfirmation()
                    .setNegativeText(R.string.string_button_name_no)
                    .setMessage(getString(R.string.string_message_alert_are_you_sure_go_back_selection))
                    .setPositiveButton(R.string.string_button_name_yes, alertDialogBuilder -> onDiscardConfirmed(alertDialogBuilder))
                    .show();
        } else {
            // With no search text and no selection, back clears the view model's selection and
            // leaves at once.
            clearSelection();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 125 is handled. A denial ends the activity with a toast, and a grant
        // runs the setup again.
        if (requestCode == 125) {
            if (!PermissionUtils.allGranted(grantResults)) {
                Toast.makeText(this, "Permission Denied!! Give permission to use this Feature", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                initViews();
            }
        }
    }
}
