/*
 * A contact form that prefills name, number and email from the stored profile, validates them
 * together with the message, and submits through AccessViewModel. The launching intent's string
 * extra "10" sets the toolbar title. When that extra equals the delete-account name, it also
 * prefills the message and turns success into a deletion dialog. A CountryPicker sets the dial
 * code in the shared ProfileModel and limits the number length. Going back with a typed message
 * asks for confirmation before the picker is dismissed and the screen closes.
 */
package com.torroto.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.torroto.R;
import com.torroto.custom.CustomEditText;
import com.torroto.jetpack.entities.ProfileModel;

import callbacks.RequestCallback;

import utils.AlertDialogBuilder;

import com.torroto.extra.CheckConnection;

import countries.Country;

import listeners.CountryListener;

import picker.CountryPicker;

import java.util.ArrayList;
import java.util.Objects;

import session.SessionManager;

import common.AccountDialogs;

import viewmodels.AccessViewModel;

public class ContactUsActivity extends base.BaseActivity {
    private TextView codeText;
    private helpers.ActivityHelper uiHelper;
    /**
     * Shared by populateFields, the picker listener, validateForm and the submit call;
     * validateForm writes the typed fields into it just before it is sent.
     */
    private ProfileModel profile;
    private CountryPicker countryPicker;
    private CustomEditText emailInput, numberInput, nameInput, messageInput;
    private AccessViewModel viewModel;

    private void dismissPickerAndFinish() {
        dismissPicker();
        finish();
    }

    /**
     * Closes the dialog first and finishes 100 ms later through dismissPickerAndFinish, which also
     * closes the country picker.
     */
    private void onConfirmLeave(AlertDialogBuilder dialog) {
        dialog.dismiss();
        new Handler().postDelayed(this::dismissPickerAndFinish, 100);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Checks in a fixed order (name, number, email, message) and stops at the first failure. The
     * number rule depends on the profile's country code, so setupCountryCode must have run. Fields
     * are copied into profile only when every check passes.
     */
    private boolean validateForm() {
        if (uiHelper.isFieldEmpty(nameInput)) return false;
        if (uiHelper.isInvalidNumber(numberInput, profile.getCountryCode())) {
            numberInput.setSelected(true);
            return false;
        } else numberInput.setSelected(false);

        if (uiHelper.isFieldEmpty(emailInput)) return false;
        // A non-empty but malformed address is marked selected, turned the error color and
        // focused.
        if (!Patterns.EMAIL_ADDRESS.matcher(String.valueOf(emailInput.getText())).matches()) {
            emailInput.setSelected(true);
            emailInput.setTextColor(getResources().getColor(R.color.colorErrorMessage));
            emailInput.requestFocus();
            return false;
        } else emailInput.setSelected(false);

        if (uiHelper.isFieldEmpty(messageInput)) return false;

        // Both fields get the success color only after all checks pass, which replaces an earlier
        // error color.
        numberInput.setTextColor(getResources().getColor(R.color.colorTextSuccess));
        emailInput.setTextColor(getResources().getColor(R.color.colorTextSuccess));

        // The message is not stored in profile; onClickSubmit passes it separately.
        profile.setFirst(String.valueOf(nameInput.getText()));
        profile.setMobileNumber(String.valueOf(numberInput.getText()));
        profile.setEmail(String.valueOf(emailInput.getText()));

        return true;
    }

    public void setupCountryCode() {
        // Picking a country updates the shown dial code and the profile, and sets the number's max
        // length to 10 for dial code 91 and 20 for any other. Search is turned off in the picker.
        countryPicker = new CountryPicker().withStyle(uiHelper.getPickerStyle()).withContext(this).setListener(new CountryListener() {
            @Override
            public void onCountrySelected(Country country) {
                codeText.setText(country.getDialCodeText());
                profile.setCountryCode(country.getDialCode());
                if (profile.getCountryCode() == 91)
                    uiHelper.setMaxLength(numberInput, 10);
                else
                    uiHelper.setMaxLength(numberInput, 20);
            }

            @Override
            public void onCountriesLoaded(ArrayList<Country> countries) {
            }

            @Override
            public void onError(int code, String msg) {
            }
        }).setSearchEnabled(false);

        // Starts from the stored country ISO; when no country matches, dial code 91 with a
        // 10-character limit is used.
        Country country = countryPicker.setSelectedCountry(SessionManager.getInstance().getCountryIso());
        if (country != null) {
            profile.setCountryCode(country.getDialCode());
            uiHelper.setMaxLength(numberInput, profile.getCountryCode() == 91 ? 10 : 20);
        } else {
            profile.setCountryCode(91);
            uiHelper.setMaxLength(numberInput, 10);
        }
        // Built from the profile's code rather than from the country object, so the fallback also
        // shows as +91.
        codeText.setText("+" + profile.getCountryCode());
    }

    public void bindViews() {
        codeText = findViewById(R.id.id_text_code);
        nameInput = findViewById(R.id.id_edit_name);
        numberInput = findViewById(R.id.id_edit_number);
        emailInput = findViewById(R.id.id_edit_email);
    }

    public void initViewModel() {
        viewModel = new ViewModelProvider(this).get(AccessViewModel.class);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the keyboard on every touch event, then lets normal dispatch continue.
        uiHelper.hideKeyboard();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void dismissPicker() {
        countryPicker.dismiss();
    }

    @Override
    public void populateFields() {
        // Fills profile from the session before the fields are set from it. messageInput is found
        // here rather than in bindViews, so onBackPressed and submit rely on this method having
        // run.
        SessionManager.getInstance().fillProfile(this.profile);
        messageInput = findViewById(R.id.id_edit_message);
        if (Objects.equals(getIntent().getStringExtra("10"), getString(R.string.string_activity_name_delete_account)))
            messageInput.setText(getString(R.string.string_activity_name_delete_account));
        numberInput.setText(this.profile.getMobileNumber());
        emailInput.setText(this.profile.getEmail());
        // The name field joins first and last name with a space.
        nameInput.setText(this.profile.getFirst() + " " + this.profile.getLast());
    }

    @Override
    public void onBackPressed() {
        // An empty message leaves at once; otherwise Yes in the dialog leaves through
        // onConfirmLeave, and No keeps the screen open.
        if (uiHelper.isFieldEmpty(messageInput)) {
            super.onBackPressed();
        } else {
            new AlertDialogBuilder(this)
                    .withoutTitle()
                    .setMessage(getString(R.string.string_are_you_sure_go_back))
                    .setNegativeButton(R.string.string_button_name_no)
                    .setPositiveButton(R.string.string_button_name_yes_want, this::onConfirmLeave)
                    .show();
        }
    }

    public void onClickCode(View view) {
        countryPicker.show(getSupportFragmentManager());
    }

    public void onClickSubmit(View view) {
        // The connection is checked only after validation passes, because && stops at the first
        // false.
        if (validateForm() && CheckConnection.checkConnection(this)) {
            uiHelper.showProgress();
            viewModel.submitContact(String.valueOf(messageInput.getText()), this.profile, new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    uiHelper.hideProgress();
                    // When the screen was opened for account deletion, success shows the deletion
                    // dialog instead of closing; otherwise the screen finishes after 100 ms.
                    if (Objects.equals(getIntent().getStringExtra("10"), getString(R.string.string_activity_name_delete_account)))
                        new AccountDialogs().showDeletionRequested(ContactUsActivity.this);
                    else
                        new Handler().postDelayed(ContactUsActivity.this::finish, 100);
                }

                @Override
                public void onError(Object data, String message) {
                    uiHelper.hideProgress();
                    // A blocked account gets its own dialog; any other failure shows the message
                    // in a toast.
                    if (uiHelper.isAccountBlocked(data))
                        new AccountDialogs().showAccountBlocked(ContactUsActivity.this);
                    else
                        toast.ToastHelper.getInstance().show(ContactUsActivity.this, message);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // uiHelper and profile come first because the setup calls below use one or both. bindViews
        // must precede populateFields, which writes to the bound fields, and setupCountryCode runs
        // last so that its dial code overrides any code filled from the session.
        this.uiHelper = new helpers.ActivityHelper(this);
        this.profile = new ProfileModel();
        setupToolbar();
        bindViews();
        populateFields();
        initViewModel();
        setupCountryCode();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The navigation handler calls onBackPressed, so the unsent-message confirmation also
        // applies to the up button.
        uiHelper.handleMenuItem(item, this::onNavigationClick);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setupToolbar() {
        Toolbar appBar = findViewById(R.id.id_app_bar);
        // Extra "10" is both the title here and the marker compared against the delete-account
        // name elsewhere.
        appBar.setTitle(getIntent().getStringExtra("10"));
        setSupportActionBar(appBar);
        common.ToolbarHelper.applyTitle(getSupportActionBar(), getIntent().getStringExtra("10"), this);
    }
}
