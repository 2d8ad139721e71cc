/*
 * Collects and submits a user profile: it takes a ProfileModel from the launching intent, fills
 * the form from it, lets the user edit names, gender, blood group, birth and test dates, address
 * and email, and sends the result through AccessViewModel. The calendar, address picker and
 * credential hint picker report back through onActivityResult, keyed by request code, and write
 * into the shared profileModel and the form flags. The email is rechecked against the server after
 * each edit, and emailValid must be true before a submit can pass. onCreate must set profileModel,
 * progressHelper, addressModel and dobDate before initialiseViews, because binding and filling use
 * them. Typed names and email are saved to the session on pause.
 */
package com.torroto.ui.activities;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.torroto.R;
import com.torroto.custom.CustomEditText;
import com.torroto.custom.CustomTextView;
import com.torroto.jetpack.entities.AddressModel;
import com.torroto.jetpack.entities.BloodGroupModel;
import com.torroto.jetpack.entities.ProfileModel;

import helpers.ActivityHelper;
import toast.ToastHelper;
import utils.AlertDialogBuilder;
import utils.DateFormatter;
import utils.PermissionUtils;
import utils.ValidationUtils;

import com.google.android.gms.auth.api.Auth;

import com.torroto.extra.CheckConnection;

import callbacks.RequestCallback;

import types.LoadType;

import viewmodels.AccessViewModel;

import session.SessionManager;

import model.SelectedDate;
import model.ThemeManager;

import base.BaseActivity;

import common.BloodGroupNames;
import common.ToolbarHelper;

import tk.quavolor.ui.calendar.classes.ActivityCalenderSingle;

/*
 * Screen to fill or update the user's profile information.
 */
public class InformationActivity extends BaseActivity {

    /**
     * Looked up in bindViews; first and last name are looked up again in validateForm.
     */
    private CustomEditText firstNameEdit, lastNameEdit, addressEdit, cityEdit, stateEdit, countryEdit, pincodeEdit, emailEdit;
    private CustomTextView emailErrorText;
    private AppCompatImageView emailStatusIcon;
    private TextView dobText, testDateText,bloodGroupText;

    /**
     * Set once a date comes back from the calendar or, for the birth date, from the incoming
     * profile. validateForm always requires dobSelected, but requires testDateSelected only when
     * haveCorona is 2.
     */
    private boolean dobSelected = false, testDateSelected = false;

    /**
     * Created in initViewModel. It stays null when onCreate finishes early, which releaseResources
     * checks for.
     */
    private AccessViewModel viewModel;
    /**
     * Holds the chosen birth date. A day of 0 is treated as no date, so openDobPicker then passes
     * no starting date.
     */
    private SelectedDate dobDate;
    /**
     * The address from the picker, or one rebuilt from the saved profile in fillFromProfile. Its
     * coordinates are copied into profileModel when validation passes.
     */
    private AddressModel addressModel;
    /**
     * The profile passed in under extra "13". Every handler writes its choices into this object
     * before updateProfile sends it.
     */
    private ProfileModel profileModel;

    private ActivityHelper progressHelper;
    private Button submitButton;

    /**
     * Built on first use by onClickPickerEmail and disconnected in releaseResources.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Both pickers use request code 1100, so this tells onActivityResult which one returned: 0 for
     * birth date, 1 for test date.
     */
    private int calendarRequestType = 0;
    /**
     * Set by a pick in the list or by a non-zero blood group id in the profile.
     */
    private boolean bloodGroupSelected;
    /**
     * emailValid becomes true only from a successful server check of the current text, and any
     * edit resets it. bloodGroupExpanded tracks whether the blood group list is open.
     */
    private boolean emailValid,bloodGroupExpanded;


    /**
     * Runs only when the text passes the local format and length checks and the device is online,
     * so a partly typed address makes no request. The reply sets emailValid and the status icon:
     * success enables submit, while a rejection or failure goes through showEmailError, which
     * disables it.
     */
    private void checkEmailAvailability() {
        if (validateEmailField() && CheckConnection.checkConnection(this)) {
            progressHelper.showLoader();
            String email = String.valueOf(emailEdit.getText());
            // The text is captured in email so both callbacks can compare it with the field when
            // the reply arrives.
            viewModel.checkEmail(email, new RequestCallback() {
                @Override
                public void onSuccess(Object type) {
                    super.onSuccess(type);
                    // The loader is hidden before the stale-reply check, so it closes even when
                    // the reply is ignored.
                    progressHelper.hideLoader();
                    // A reply for an address edited since is stale; the later check decides.
                    if (!email.equals(String.valueOf(emailEdit.getText()))) return;
                    // Only LoadType.TYPE_SUCCESS counts as available; any other type shows the
                    // already-used error.
                    emailValid = type == LoadType.TYPE_SUCCESS;
                    if (!emailValid) {
                        showEmailError();
                    } else {
                        submitButton.setEnabled(true);
                        emailErrorText.setVisibility(View.GONE);
                        emailStatusIcon.setVisibility(View.VISIBLE);
                        emailStatusIcon.setColorFilter(ContextCompat.getColor(InformationActivity.this, R.color.colorSuccess));
                        emailStatusIcon.setImageResource(R.drawable.icon_vd_check);
                    }
                }

                @Override
                public void onFailure(Object type, String message) {
                    super.onFailure(type, message);
                    progressHelper.hideLoader();
                    // Same stale-reply guard as in onSuccess, so a failure for old text leaves
                    // emailValid untouched.
                    if (!email.equals(String.valueOf(emailEdit.getText()))) return;
                    emailValid = false;
                    showEmailError();
                }
            });
        }
    }

    /**
     * Copies the picked address into both the form and profileModel, but only when addressModel is
     * non-null with a non-zero latitude; otherwise nothing changes. Street, city, state and
     * country are copied only when non-null, so a partial address keeps earlier values for the
     * missing parts. Coordinates and pin code are copied unconditionally.
     */
    private void fillAddressFields() {
        if (addressModel != null && addressModel.getLatitude() != 0){
            // Fill Address
            findViewById(R.id.id_parent_address_one).setVisibility(View.VISIBLE);
            findViewById(R.id.id_parent_address_two).setVisibility(View.VISIBLE);

            if (addressModel.getStreet() != null){
                addressEdit.setText(addressModel.getStreet());
                profileModel.setAddressLine(addressModel.getStreet());

                // Having a street swaps the picker button for the editable address box.
                findViewById(R.id.id_text_button_address).setVisibility(View.GONE);
                findViewById(R.id.id_edit_address).setVisibility(View.VISIBLE);
            }

            if (addressModel.getCity() != null){
                profileModel.setCity(addressModel.getCity());
                cityEdit.setText(addressModel.getCity());
            }

            if (addressModel.getState() != null){
                profileModel.setState(addressModel.getState());
                stateEdit.setText(addressModel.getState());
            }

            if (addressModel.getCountry() != null){
                profileModel.setCountry(addressModel.getCountry());
                countryEdit.setText(addressModel.getCountry());
            }

            profileModel.setLongitude(addressModel.getLongitude());
            profileModel.setLatitude(addressModel.getLatitude());

            // Fill Pincode
            profileModel.setPinCode(addressModel.getPinCode());
            pincodeEdit.setText(addressModel.getPinCode());

            // Lets the address box take keyboard focus and be edited after a fill.
            addressEdit.setFocusable(true);
            addressEdit.setFocusableInTouchMode(true);
        }
    }

    /**
     *  LISTENERS
     */

    private void onEmailFocusChanged(View v, boolean hasFocus) {
        // The email container shows as activated while it has focus; leaving the field triggers a
        // fresh availability check.
        findViewById(R.id.id_parent_email).setActivated(hasFocus);
        if (!hasFocus) {
            checkEmailAvailability();
        }
    }

    private void onBloodArrowClick(View v) {
        toggleBloodGroupSection();
    }

    private void onDobArrowClick(View v) {
        openDobPicker();
    }

    private void onTestArrowClick(View v) {
        openTestDatePicker();
    }

    private void onDobLabelClick(View view) {
        openDobPicker();
    }

    private void onTestDateLabelClick(View view) {
        openTestDatePicker();
    }

    private void onBloodLabelClick(View view) {
        toggleBloodGroupSection();
    }

    /**
     * Called by BloodGroupNames when a group is picked. It collapses the list, records the id in
     * profileModel and shows the name in bold, tinted with colorPrimaryDark. Because the flags are
     * reset here, validateForm passes the blood check and the next toggle opens the list again.
     */
    private void onBloodGroupSelected(BloodGroupModel bloodGroupModel) {
        progressHelper.hideKeyboard();
        bloodGroupExpanded = false;
        bloodGroupSelected = true;
        findViewById(R.id.id_linear_blood).setVisibility(View.GONE);

        profileModel.setBloodGroupId(bloodGroupModel.getId());

        // Where isNougatOrAbove holds, the theme-aware getColor and the fromHtml overload with a
        // mode flag are used; older versions take the single-argument calls.
        if (PermissionUtils.isNougatOrAbove()) {
            bloodGroupText.setText(
                    Html.fromHtml("Blood Group : <font color=" + getResources().getColor(R.color.colorPrimaryDark, null) + "><b>" + bloodGroupModel.getName() + "</b></font>",
                            Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        } else {
            bloodGroupText.setText(
                    Html.fromHtml("Blood Group : <font color=" + getResources().getColor(R.color.colorPrimaryDark) + "><b>" + bloodGroupModel.getName() + "</b></font>"),
                    TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * Maps the checked button to the numeric gender code sent with the profile: male 2, female 3,
     * other 4. Any other id leaves the value as it was. bindViews presets 2, matching male.
     */
    private void onGenderChanged(RadioGroup group, int id) {

        switch (id) {

            case R.id.id_radio_button_male:
                profileModel.setGender(2);
                break;

            case R.id.id_radio_button_female:
                profileModel.setGender(3);
                break;

            case R.id.id_radio_button_other:
                profileModel.setGender(4);
                break;
        }
    }

    /**
     * checkGroup is the check radio group captured in bindViews. Yes hides the check question,
     * shows the test date section and sets haveCorona to 2, which makes validateForm require a
     * test date. No reverses both and sets haveCorona to 1.
     */
    private void onCoronaChanged(RadioGroup checkGroup, RadioGroup group, int id) {

        switch (id) {

            case R.id.id_radio_button_corona_yes:

                checkGroup.setVisibility(View.GONE);
                findViewById(R.id.id_text_check).setVisibility(View.GONE);

                findViewById(R.id.id_text_test).setVisibility(View.VISIBLE);
                findViewById(R.id.id_parent_test).setVisibility(View.VISIBLE);

                profileModel.setHaveCorona(2);
                break;

            case R.id.id_radio_button_corona_no:

                checkGroup.setVisibility(View.VISIBLE);
                findViewById(R.id.id_text_check).setVisibility(View.VISIBLE);

                findViewById(R.id.id_text_test).setVisibility(View.GONE);
                findViewById(R.id.id_parent_test).setVisibility(View.GONE);

                profileModel.setHaveCorona(1);
                break;
        }
    }

    /**
     * Stores 2 for yes and 1 for no; bindViews presets 1.
     */
    private void onCoronaCheckChanged(RadioGroup group, int id) {

        switch (id) {

            case R.id.id_radio_button_check_yes:
                profileModel.setCheckCorona(2);
                break;

            case R.id.id_radio_button_check_no:
                profileModel.setCheckCorona(1);
                break;
        }
    }

    /**
     * The dialog is dismissed first, and the activity finishes 100 ms later through a Handler
     * post.
     */
    private void onExitConfirmed(AlertDialogBuilder dialogHolder) {
        dialogHolder.dismiss();
        new Handler().postDelayed(this::finish, 100);
    }

    /**
     * Routes the toolbar back action through onBackPressed, so it also asks for confirmation.
     */
    private void onNavigationBack(View v) {
        onBackPressed();
    }

    /**
     * Flips bloodGroupExpanded and shows or hides both blood group views to match.
     */
    private void toggleBloodGroupSection() {
        if (bloodGroupExpanded){
            bloodGroupExpanded = false;
            findViewById(R.id.id_view_blood_group).setVisibility(View.GONE);
            findViewById(R.id.id_linear_blood).setVisibility(View.GONE);
        }else{
            bloodGroupExpanded = true;
            findViewById(R.id.id_view_blood_group).setVisibility(View.VISIBLE);
            findViewById(R.id.id_linear_blood).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets calendarRequestType to 0 before starting the calendar, so the shared 1100 result is
     * stored as the birth date. The calendar's look is set on the shared ThemeManager first.
     */
    private void openDobPicker() {
        calendarRequestType = 0;

        /* START CALENDER */
        ThemeManager.getInstance()
                .setSelectionBackground(R.drawable.calendar_selection_background)
                .setPrimaryColor(R.color.colorPrimaryDark);

        // Prepare to call calender activity
        Intent calenderIntent = new Intent(InformationActivity.this, ActivityCalenderSingle.class);

        // Pass selected date
        if (dobDate.getDay() != 0){
            // Day, month and year are passed only when a date already exists, so the calendar
            // opens on it.
            calenderIntent.putExtra("d",dobDate.getDay());
            calenderIntent.putExtra("m",dobDate.getMonth());
            calenderIntent.putExtra("y",dobDate.getYear());
        }

        // Text to show on top of calender
        calenderIntent.putExtra("t", getString(R.string.string_activity_name_dob));

        // maxY is the current year minus 8, which caps the selectable birth year. If
        // getCurrentYear returns Y, years after Y − 8 are out of range.
        calenderIntent.putExtra("maxY",DateFormatter.getInstance().getCurrentYear() - 8);

        startActivityForResult(calenderIntent, 1100);

        /* END CALENDER */
    }

    /**
     * Sets calendarRequestType to 1 so the shared 1100 result is read as the test date.
     */
    private void openTestDatePicker() {
        calendarRequestType = 1;

        /* START CALENDER */
        ThemeManager.getInstance()
                .setSelectionBackground(R.drawable.calendar_selection_background)
                .setPrimaryColor(R.color.colorPrimaryDark);

        Intent calenderIntent = new Intent(InformationActivity.this, ActivityCalenderSingle.class);
        // Passed along with the minimum year, month and day extras below. No starting date is
        // passed, so the calendar does not open on an earlier test date choice.
        calenderIntent.putExtra("maDaTo", true);
        calenderIntent.putExtra("t", getString(R.string.string_activity_name_test_date));

        // Earliest selectable test date
        calenderIntent.putExtra("minY",2019);
        calenderIntent.putExtra("minM",11);
        calenderIntent.putExtra("minD",1);

        startActivityForResult(calenderIntent, 1100);

        /* END CALENDER */
    }

    /**
     * Marks the birth date as chosen and shows it in DateFormatter's display format.
     */
    private void showDob(SelectedDate dob) {
        dobSelected = true;
        dobText.setText("Date of Birth :- " + DateFormatter.getInstance().formatDisplayDate(dob.getDay(), dob.getMonth(), dob.getYear()));
    }

    /**
     * Passed to enableAutoManage. Its body is empty, so a failed connection has no visible effect
     * here.
     */
    private static void onGoogleConnectionFailed(ConnectionResult result) {
    }

    /**
     * Shows the already-used message with a report icon in the error colour, and disables submit
     * until a later check succeeds.
     */
    private void showEmailError() {
        submitButton.setEnabled(false);
        emailStatusIcon.setVisibility(View.VISIBLE);
        emailStatusIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorErrorMessage));
        emailStatusIcon.setImageResource(R.drawable.icon_vd_report);
        emailErrorText.setVisibility(View.VISIBLE);
        emailErrorText.setText(R.string.string_message_email_used);
    }

    /**
     * The order matters. bindViews assigns the views and defaults. initViewModel must come before
     * setupListeners and fillFromProfile, because filling the email fires the watcher, which calls
     * viewModel. fillFromProfile runs last so its values land in views that already have
     * listeners. A request 99 result runs this setup again.
     */
    private void initialiseViews() {
        setupToolbar();
        bindViews();
        initViewModel();
        setupListeners();
        fillFromProfile();
    }

    /**
     * Checks the format with Patterns.EMAIL_ADDRESS first, then the length against the
     * validation_min_email and validation_max_email resources, and shows the message for the first
     * check that fails. The email container is marked selected at the start and cleared only when
     * both checks pass.
     */
    private boolean validateEmailField() {
        String emailString = String.valueOf(emailEdit.getText());
        findViewById(R.id.id_parent_email).setSelected(true);
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(emailString).matches()) {
            emailErrorText.setVisibility(View.VISIBLE);
            emailErrorText.setText(R.string.string_message_email_incorrect);
            return false;
        } else if ((emailString.length() < getResources().getInteger(R.integer.validation_min_email)) || (emailString.length() > getResources().getInteger(R.integer.validation_max_email))) {
            emailErrorText.setVisibility(View.VISIBLE);
            emailErrorText.setText(R.string.string_message_email_length);
            return false;
        }
        findViewById(R.id.id_parent_email).setSelected(false);
        emailErrorText.setVisibility(View.GONE);
        return true;
    }

    /**
     * Checks fields in a fixed order and stops at the first failure: names, blood group, birth
     * date, email, the five address fields, then the test date. Only when all pass does it copy
     * the text fields, coordinates and session referral code into profileModel and return true. A
     * false result leaves the typed fields in profileModel as they were.
     */
    private boolean validateForm() {

        firstNameEdit = findViewById(R.id.id_edit_first);
        lastNameEdit = findViewById(R.id.id_edit_last);

        TextView errorText;

        // Both name checks report to the same error view, id_text_error_name.
        if (progressHelper.isNameInvalid(firstNameEdit,
                getResources().getInteger(R.integer.validation_min_name),
                findViewById(R.id.id_text_error_name))) return false;

        if (progressHelper.isNameInvalid(lastNameEdit,
                getResources().getInteger(R.integer.validation_min_name),
                findViewById(R.id.id_text_error_name))) return false;

        /* Blood error */
        errorText = findViewById(R.id.id_text_error_blood);

        if (!bloodGroupSelected){
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.string_message_cant_empty);
            findViewById(R.id.id_parent_blood).setSelected(true);
            return false;
        }else{
            errorText.setVisibility(View.GONE);
        }

        /* dob error */
        errorText = findViewById(R.id.id_text_error_dob);

        if (!dobSelected) {
            findViewById(R.id.id_parent_dob).setSelected(true);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.string_message_cant_empty);
            return false;
        }else {
            errorText.setVisibility(View.GONE);
        }

        /* email */
        if (!emailValid) {
            // If the server has not confirmed the current text, a new check starts and focus
            // returns to the email field. This submit attempt fails even if that check later
            // succeeds.
            checkEmailAvailability();
            emailEdit.requestFocus();
            ToastHelper.getInstance().showError(this, R.string.string_message_email_incorrect);
            return false;
        } else {
            // A confirmed email still has to pass the helper's own email check.
            if (progressHelper.isEmailInvalid(emailEdit)) return false;
        }

        //AddressLine1
        if (progressHelper.isFieldEmpty(addressEdit,
                findViewById(R.id.id_text_error_address))) return false;

        // All five address checks report to one shared error view.
        if (progressHelper.isFieldEmpty(cityEdit,
                findViewById(R.id.id_text_error_address))) return false;

        if (progressHelper.isFieldEmpty(stateEdit,
                findViewById(R.id.id_text_error_address))) return false;

        if (progressHelper.isFieldEmpty(countryEdit,
                findViewById(R.id.id_text_error_address))) return false;

        if (progressHelper.isFieldEmpty(pincodeEdit,
                findViewById(R.id.id_text_error_address))) return false;

        /* test date error */
        errorText = findViewById(R.id.id_text_error_test);
        // A test date is needed only when haveCorona is 2, which the yes button sets.
        if (!testDateSelected && profileModel.getHaveCorona() == 2) {
            findViewById(R.id.id_parent_test).setSelected(true);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(R.string.string_message_cant_empty);
            return false;
        } else {
            findViewById(R.id.id_parent_test).setSelected(false);
            // Coordinates come from addressModel, not from the text boxes.
            profileModel.setLongitude(addressModel.getLongitude());
            profileModel.setLatitude(addressModel.getLatitude());

            profileModel.setFirst(String.valueOf(firstNameEdit.getText()));
            profileModel.setAddressLine(String.valueOf(addressEdit.getText()));
            profileModel.setLast(String.valueOf(lastNameEdit.getText()));
            profileModel.setPinCode(String.valueOf(pincodeEdit.getText()));
            profileModel.setCity(String.valueOf(cityEdit.getText()));
            profileModel.setState(String.valueOf(stateEdit.getText()));
            profileModel.setCountry(String.valueOf(countryEdit.getText()));
            profileModel.setEmail(String.valueOf(emailEdit.getText()));

            firstNameEdit.setTextColor(getResources().getColor(R.color.colorTextSuccess));
            lastNameEdit.setTextColor(getResources().getColor(R.color.colorTextSuccess));

            // When the session has no referral code, an empty string is stored.
            profileModel.setReferral(ValidationUtils.isNotNull(SessionManager.getInstance().getReferralCode()) ?
                    SessionManager.getInstance().getReferralCode() : "");

            findViewById(R.id.id_parent_blood).setSelected(false);
            return true;
        }
    }

    /**
     * Must run after bindViews, because it attaches to the views bound there. The address box, its
     * row and both address buttons all open the picker. The shared focusChangeListener keeps one
     * container activated at a time.
     */
    public void setupListeners() {
        findViewById(R.id.id_image_arrow).setOnClickListener(this::onBloodArrowClick);
        findViewById(R.id.id_image_arrow_dob).setOnClickListener(this::onDobArrowClick);
        findViewById(R.id.id_image_arrow_test).setOnClickListener(this::onTestArrowClick);

        dobText.setOnClickListener(this::onDobLabelClick);
        testDateText.setOnClickListener(this::onTestDateLabelClick);
        bloodGroupText.setOnClickListener(this::onBloodLabelClick);

        addressEdit.setOnClickListener(this::onClickAddressPicker);
        findViewById(R.id.id_linear_address).setOnClickListener(this::onClickAddressPicker);
        findViewById(R.id.id_text_button_address).setOnClickListener(this::onClickAddressPicker);
        findViewById(R.id.id_image_button_address).setOnClickListener(this::onClickAddressPicker);

        findViewById(R.id.id_linear_address).setOnFocusChangeListener(focusChangeListener);
        stateEdit.setOnFocusChangeListener(focusChangeListener);
        cityEdit.setOnFocusChangeListener(focusChangeListener);
        countryEdit.setOnFocusChangeListener(focusChangeListener);
        pincodeEdit.setOnFocusChangeListener(focusChangeListener);

        firstNameEdit.setOnFocusChangeListener(focusChangeListener);
        lastNameEdit.setOnFocusChangeListener(focusChangeListener);

        findViewById(R.id.id_parent_dob).setOnFocusChangeListener(focusChangeListener);

        // Each change hides the status icon, clears emailValid and calls checkEmailAvailability,
        // which sends no request until the text passes local validation. Text set in code, as in
        // fillFromProfile and the credential result, takes this path too.
        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emailStatusIcon.setVisibility(View.GONE);
                emailValid = false;
                checkEmailAvailability();

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The email field gets its own focus handler rather than the shared one, so leaving it
        // also triggers a check.
        emailEdit.setOnFocusChangeListener(this::onEmailFocusChanged);
    }

    /**
     * Binds the views, wires the blood group list and radio groups, and sets gender, haveCorona
     * and checkCorona in profileModel to 2, 1 and 1, overwriting any incoming values. It also sets
     * visibility for the preset no answer: the check question is shown and the test date section
     * is hidden.
     */
    public void bindViews() {
        submitButton = findViewById(R.id.id_button_submit);

        emailStatusIcon = findViewById(R.id.id_image_email);

        dobText = findViewById(R.id.id_text_dob);
        testDateText = findViewById(R.id.id_text_test_date);
        bloodGroupText = findViewById(R.id.id_text_blood);

        /* BLOOD GROUP SETUP*/
        BloodGroupNames.getInstance().bindBloodGroups(null, this, this::onBloodGroupSelected,
                SessionManager.getInstance().getBloodGroupId());

        /* ONLY TO DETERMINE WHICH ONE SELECTED */
        RadioGroup radioGroup = findViewById(R.id.id_radio_group_gender);

        // The blood group list above is bound with the session's blood group id, and picks go to
        // onBloodGroupSelected.
        radioGroup.setOnCheckedChangeListener(this::onGenderChanged);

        //set Male by default
        profileModel.setGender(2);

        RadioGroup radioGroupCheck = findViewById(R.id.id_radio_group_check);
        RadioGroup radioGroupCorona = findViewById(R.id.id_radio_group_corona);

        // The lambda passes radioGroupCheck so onCoronaChanged can hide or show it.
        radioGroupCorona.setOnCheckedChangeListener((group, id) -> onCoronaChanged(radioGroupCheck,group, id));

        radioGroupCheck.setVisibility(View.VISIBLE);
        findViewById(R.id.id_text_check).setVisibility(View.VISIBLE);

        findViewById(R.id.id_text_test).setVisibility(View.GONE);
        findViewById(R.id.id_parent_test).setVisibility(View.GONE);

        radioGroupCheck.setOnCheckedChangeListener(this::onCoronaCheckChanged);

        //set no by default
        profileModel.setHaveCorona(1);
        profileModel.setCheckCorona(1);

        // Binding views
        firstNameEdit = findViewById(R.id.id_edit_first);
        lastNameEdit = findViewById(R.id.id_edit_last);

        addressEdit = findViewById(R.id.id_edit_address);
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The edit box shows only while both stored coordinates are set (not zero), south
                // and west ones included. Otherwise the picker button replaces it.
                if (profileModel.getLatitude() != 0 && profileModel.getLongitude() != 0){
                    findViewById(R.id.id_edit_address).setVisibility(View.VISIBLE);
                    findViewById(R.id.id_text_button_address).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.id_text_button_address).setVisibility(View.VISIBLE);
                    findViewById(R.id.id_edit_address).setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cityEdit = findViewById(R.id.id_edit_city);
        stateEdit = findViewById(R.id.id_edit_state);
        countryEdit = findViewById(R.id.id_edit_country);
        pincodeEdit = findViewById(R.id.id_edit_pincode);

        emailEdit = findViewById(R.id.id_edit_email);

        emailErrorText = findViewById(R.id.id_text_error_email);
    }

    public void initViewModel() {
        // Scoped to this activity through ViewModelProvider, so the instance survives
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(AccessViewModel.class);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch anywhere hides the soft keyboard before the normal dispatch.
        progressHelper.hideKeyboard();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void releaseResources() {
        // Called from onDestroy. The client exists only after the email picker has been opened.
        if (ValidationUtils.isNotNull(googleApiClient))
            googleApiClient.disconnect();

        // Not created when the activity finished early in onCreate
        if (viewModel != null)
            viewModel.cancelRequests();
    }

    /**
     * Clears the activated state of every tracked container and field, then activates only the one
     * tied to the view whose focus changed, using b as the new state. The birth date label maps to
     * its container and the address box maps to the address row; any other view is activated
     * itself.
     */
    View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {

            findViewById(R.id.id_linear_address).setActivated(false);
            findViewById(R.id.id_parent_dob).setActivated(false);
            findViewById(R.id.id_parent_email).setActivated(false);

            cityEdit.setActivated(false);
            stateEdit.setActivated(false);
            pincodeEdit.setActivated(false);
            countryEdit.setActivated(false);

            firstNameEdit.setActivated(false);
            lastNameEdit.setActivated(false);

            if (view.getId() == R.id.id_text_dob){

                findViewById(R.id.id_parent_dob).setActivated(b);

            }else if (view.getId() == R.id.id_edit_address){

                findViewById(R.id.id_linear_address).setActivated(b);

            }else{

                view.setActivated(b);
            }
        }
    };


    /**
     * Acts only on RESULT_OK; a cancelled sub-screen changes nothing. Request 3 is the credential
     * hint picker, 99 reruns the view setup, 123 is the address picker and 1100 is either
     * calendar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                // The credential id goes into the email field, which fires the email watcher and
                // starts an availability check.
                Credential credential =
                        data.getParcelableExtra(Credential.EXTRA_KEY);
                if (ValidationUtils.isNotNull(credential))
                    emailEdit.setText(credential.getId());
            } else if (requestCode == 99) {
                initialiseViews();
            } else if (requestCode == 123){
                // Pre fill data as per selected address
                addressModel = data.getParcelableExtra("13");

                // After a pick, taps on the address box no longer open the picker, so it can be
                // edited in place; the row and the buttons still open it.
                addressEdit.setEnabled(true);
                addressEdit.setClickable(false);
                addressEdit.setOnClickListener(null);

                fillAddressFields();

            } else if (requestCode == 1100) {
                // calendarRequestType decides whether this date is stored as the birth date or the
                // test date.
                SelectedDate selectedDate = data.getParcelableExtra("data");
                if (ValidationUtils.isNotNull(selectedDate)){
                    if (calendarRequestType == 0){
                        dobDate = selectedDate;
                        // formatIsoDate's output is cut to its first ten characters, the date
                        // part, in the layout fillFromProfile parses back by fixed positions.
                        profileModel.setDob(DateFormatter.getInstance().formatIsoDate(selectedDate.getDay(), selectedDate.getMonth(), selectedDate.getYear()).substring(0, 10));
                        showDob(selectedDate);
                    }else {
                        // Selecting test date
                        profileModel.setTestDate(DateFormatter.getInstance().formatIsoDate(selectedDate.getDay(), selectedDate.getMonth(), selectedDate.getYear()).substring(0, 10));
                        testDateText.setText("Test Date :- "+DateFormatter.getInstance().formatDisplayDate(selectedDate.getDay(), selectedDate.getMonth(), selectedDate.getYear()));
                        testDateSelected = true;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly: it opens a confirmation dialog, and only the yes button
        // finishes, through onExitConfirmed.
        new AlertDialogBuilder(this).asAlert().setMessage(
                R.string.library_string_message_alert_are_you_sure_go_back)
                .setNegativeButton(R.string.string_button_name_no)
                .setPositiveButton(R.string.string_button_name_yes_want, this::onExitConfirmed).show();
    }

    public void onClickAddressPicker(View v) {
        // Passes the current addressModel under "13" so the picker can start from it; the result
        // comes back as request 123.
        startActivityForResult(new Intent(this, AddressPickerActivity.class)
                .putExtra("13",addressModel), 123);
    }

    /**
     * Opens the credential hint picker for email addresses across the listed providers. The
     * GoogleApiClient is built once with enableAutoManage and then reused. The picker's result
     * reaches onActivityResult with request code 3. If the intent sender cannot be started, the
     * exception is dropped and nothing happens.
     */
    public void onClickPickerEmail(View view) {
        HintRequest hintRequest = new HintRequest.Builder()
                .setHintPickerConfig(new CredentialPickerConfig.Builder()
                        .setShowAddAccountButton(true)
                        .setShowCancelButton(true)
                        .build())
                .setAccountTypes(IdentityProviders.GOOGLE, IdentityProviders.TWITTER,
                        IdentityProviders.FACEBOOK,
                        IdentityProviders.MICROSOFT)
                .setEmailAddressIdentifierSupported(true)
                .build();
        if (ValidationUtils.isNull(googleApiClient))
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Auth.CREDENTIALS_API)
                    .enableAutoManage(this,
                            22, InformationActivity::onGoogleConnectionFailed)
                    .build();
        PendingIntent intent = Auth.CredentialsApi
                .getHintPickerIntent(googleApiClient, hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(), 3,
                    null, 0, 0, 0);
        } catch (IntentSender.SendIntentException ignored) {
        }
    }

    /**
     * Sends profileModel only after validateForm passes and the device is online. On success it
     * marks the profile submitted, waits 100 ms, reloads the profile, and finishes with RESULT_OK,
     * or with RESULT_CANCELED and an error toast if the reload fails. If the update itself fails,
     * the server message is shown and RESULT_CANCELED is set, but the screen stays open for
     * another try.
     */
    public void onClickSubmit(View v) {
        if (validateForm() && CheckConnection.checkConnection(this)) {
            progressHelper.showProgress();
            viewModel.updateProfile(profileModel, new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    super.onSuccess(data);
                    // Marked before the reload, so a failed reload still leaves the profile marked
                    // as submitted.
                    SessionManager.getInstance().markProfileSubmitted();

                    progressHelper.hideProgress();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Getting profile data from api
                            progressHelper.showProgressMessage("Getting Profile Info...",false);
                            viewModel.loadProfile(new RequestCallback() {

                                @Override
                                public void onSuccess(Object data) {
                                    super.onSuccess(data);
                                    progressHelper.hideProgress();
                                    setResult(Activity.RESULT_OK);
                                    new Handler().postDelayed(InformationActivity.this::finish, 100);
                                }

                                @Override
                                public void onFailure(Object type, String message) {
                                    super.onFailure(type, message);
                                    progressHelper.hideProgress();
                                    ToastHelper.getInstance().showError(InformationActivity.this,getString(R.string.string_error_profile_data));
                                    setResult(Activity.RESULT_CANCELED);
                                    new Handler().postDelayed(InformationActivity.this::finish, 100);
                                }
                            });
                        }
                    },100);

                }

                @Override
                public void onFailure(Object type, String message) {
                    super.onFailure(type, message);
                    progressHelper.hideProgress();
                    ToastHelper.getInstance().show(InformationActivity.this, message);
                    setResult(Activity.RESULT_CANCELED);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_information);

        profileModel = getIntent().getParcelableExtra("13");

        if (ValidationUtils.isNull(profileModel)) {
            finish();
            return;
        }

        SessionManager.getInstance().setLastScreen(12);
        progressHelper = new ActivityHelper(this);
        addressModel = new AddressModel();
        dobDate = new SelectedDate();

        SessionManager.getInstance().saveProfile(profileModel);

        setupToolbar();
        initialiseViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        progressHelper.handleMenuItem(item, this::onNavigationBack);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        profileModel.setFirst(String.valueOf(firstNameEdit.getText()));
        profileModel.setLast(String.valueOf(lastNameEdit.getText()));
        profileModel.setEmail(String.valueOf(emailEdit.getText()));
        profileModel.setReferral(ValidationUtils.isNotNull(SessionManager.getInstance().getReferralCode()) ?
                SessionManager.getInstance().getReferralCode() : "");

        SessionManager.getInstance().saveProfile(profileModel);
    }

    @Override
    public void setupToolbar() {
        setSupportActionBar(findViewById(R.id.id_app_bar));
        ToolbarHelper.setup(getSupportActionBar(), "", this);
    }

    /**
     * Copies saved values into the form. An address is restored only when latitude is non-zero, by
     * building addressModel from the profile and reusing fillAddressFields. A non-zero blood group
     * id marks the blood group as chosen and shows its name from BloodGroupNames.
     */
    public void fillFromProfile() {

        /**
         * Fill address info
         * **/
        if (profileModel.getLatitude() != 0){
            addressModel.setLatitude(profileModel.getLatitude());
            addressModel.setLongitude(profileModel.getLongitude());

            addressModel.setStreet(profileModel.getAddressLine());

            addressModel.setCity(profileModel.getCity());
            addressModel.setState(profileModel.getState());
            addressModel.setCountry(profileModel.getCountry());
            addressModel.setPinCode(profileModel.getPinCode());

            // fill to ui
            fillAddressFields();
        }

        if (ValidationUtils.isNotNull(profileModel.getFirst()))
            firstNameEdit.setText(profileModel.getFirst());

        if (ValidationUtils.isNotNull(profileModel.getLast()))
            lastNameEdit.setText(profileModel.getLast());

        if (profileModel.getBloodGroupId() != 0){
            bloodGroupSelected = true;
            if (PermissionUtils.isNougatOrAbove()) {
                bloodGroupText.setText(
                        Html.fromHtml("Blood Group : <font color=" + getResources().getColor(R.color.colorPrimaryDark) + "><b>" + ((BloodGroupNames.getInstance().getName(profileModel.getBloodGroupId()))) + "</b></font>",
                                Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            } else {
                bloodGroupText.setText(
                        Html.fromHtml("Blood Group : <font color=" + getResources().getColor(R.color.colorPrimaryDark) + "><b>" + ((BloodGroupNames.getInstance().getName(profileModel.getBloodGroupId()))) + "</b></font>"),
                        TextView.BufferType.SPANNABLE);
            }
        }

        // setText fires the email watcher, which starts an availability check, and emailValid
        // stays false until that check succeeds.
        if (ValidationUtils.isNotNull(profileModel.getEmail())) {
            emailEdit.setText(profileModel.getEmail());
            emailValid = false;
        }

        // The stored birth date is read by fixed positions in a YYYY-MM-DD layout: characters 0–3
        // give the year, 5–6 the month and 8–9 the day. The month is stored one lower, so "07"
        // becomes 6.
        if (ValidationUtils.isNotNull(profileModel.getDob())) {
            dobSelected = true;
            dobDate.setDay(Integer.parseInt(profileModel.getDob().substring(8, 10)));
            dobDate.setMonth(Integer.parseInt(profileModel.getDob().substring(5, 7)) - 1);
            dobDate.setYear(Integer.parseInt(profileModel.getDob().substring(0, 4)));

            showDob(dobDate);
        }
    }
}
