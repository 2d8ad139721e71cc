/*
 * Collects an application form with a type choice, field, work place, year, message and an address
 * picked on a separate screen, building one SapModel as it goes. onCreate creates the model and
 * helper, then binds views, which sets type 1 as the default before the listeners are attached.
 * The address picker returns through onActivityResult with request code 123, and fillAddress
 * copies the pick into both the inputs and the model and sets hasAddress. On submit, validateForm
 * copies the visible inputs into the same model, and only then is the model sent through
 * AccessViewModel, closing the screen on success.
 */
package com.torroto.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.torroto.R;
import com.torroto.custom.CustomEditText;
import com.torroto.custom.CustomTextView;
import com.torroto.jetpack.entities.AddressModel;
import com.torroto.jetpack.entities.SapModel;

import helpers.ActivityHelper;

import toast.ToastHelper;

import utils.PermissionUtils;
import utils.ValidationUtils;

import com.torroto.extra.CheckConnection;

import callbacks.RequestCallback;

import viewmodels.AccessViewModel;

import base.BaseActivity;

import common.AccountDialogs;
import common.ToolbarHelper;

public class UserSapActivity extends BaseActivity {

    /**
     * Created in onCreate before bindViews, which already uses it for the shadow and length
     * limits, so that order must hold.
     */
    private ActivityHelper activityHelper;
    private CustomEditText fieldInput;
    private CustomEditText workPlaceInput;
    private CustomEditText yearInput;
    private CustomEditText messageInput;
    private CustomEditText addressInput;
    private CustomEditText cityInput;
    private CustomEditText stateInput;
    private CustomEditText countryInput;
    private CustomEditText pinCodeInput;
    private CustomTextView workPlaceLabel;
    /**
     * The one model for the whole form: fillAddress and validateForm both write into it, and it is
     * passed as it stands to submitAmbassadorForm.
     */
    private SapModel sapModel;
    /**
     * The last picked address, sent back to the picker as the "13" extra when it is opened again.
     */
    private AddressModel selectedAddress;
    /**
     * Set only by fillAddress with a non-null address and never cleared, so one successful pick
     * satisfies the address check in validateForm from then on.
     */
    private boolean hasAddress = false;
    private AccessViewModel viewModel;

    /**
     * Mirrors each non-null part of the picked address into its input and into sapModel; a part
     * that is null leaves whatever the input and model held before. A null address changes
     * nothing, not even hasAddress.
     */
    private void fillAddress(AddressModel selectedAddress) {
        if (selectedAddress != null) {
            hasAddress = true;
            // Reveals the two address rows, which stay hidden until an address exists.
            findViewById(R.id.id_parent_address_one).setVisibility(View.VISIBLE);
            findViewById(R.id.id_parent_address_two).setVisibility(View.VISIBLE);
            if (selectedAddress.getStreet() != null) {
                addressInput.setText(selectedAddress.getStreet());
                sapModel.setAddressLine(selectedAddress.getStreet());
                // Once a street is known, the editable street field replaces the pick button.
                findViewById(R.id.id_edit_address).setVisibility(View.VISIBLE);
                findViewById(R.id.id_text_button_address).setVisibility(View.GONE);
            }
            if (selectedAddress.getCity() != null) {
                sapModel.setCity(selectedAddress.getCity());
                cityInput.setText(selectedAddress.getCity());
            }
            if (selectedAddress.getState() != null) {
                sapModel.setState(selectedAddress.getState());
                stateInput.setText(selectedAddress.getState());
            }
            if (selectedAddress.getCountry() != null) {
                sapModel.setCountry(selectedAddress.getCountry());
                countryInput.setText(selectedAddress.getCountry());
            }
            // Coordinates are copied with no null check, and the street watcher in setListeners
            // reads them to decide what to show.
            sapModel.setLongitude(selectedAddress.getLongitude());
            sapModel.setLatitude(selectedAddress.getLatitude());
            // The pin code is stored as an int, so a code such as "012345" becomes 12345 in the
            // model while the input keeps the text.
            if (!ValidationUtils.isNullOrEmpty(selectedAddress.getPinCode())) {
                sapModel.setPinCode(Integer.parseInt(selectedAddress.getPinCode()));
                pinCodeInput.setText(selectedAddress.getPinCode());
            }
        }
    }

    /**
     * Because of short-circuiting, validateForm runs first and writes into the model even when the
     * connection check then fails.
     */
    private void onSubmitClick(View view) {
        if (validateForm() && CheckConnection.checkConnection((this))) {
            activityHelper.showProgress();
            viewModel.submitAmbassadorForm(sapModel, new RequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    activityHelper.hideProgress();
                    ToastHelper.getInstance().show(UserSapActivity.this, R.string.string_successfully_sent, Toast.LENGTH_LONG);
                    // The screen closes 100 ms after the success toast is queued.
                    new Handler().postDelayed(UserSapActivity.this::finish, 100);
                }

                @Override
                public void onFailure(Object data, String message) {
                    activityHelper.hideProgress();
                    // An unauthorized failure also shows the session-ended dialog, and the server
                    // message is toasted in either case.
                    if (activityHelper.isUnauthorized(data)) {
                        new AccountDialogs().showSessionEnded(UserSapActivity.this);
                    }
                    ToastHelper.getInstance().show(UserSapActivity.this, message);
                }
            });
        }
    }

    /**
     * Every type first makes all type-dependent inputs visible again, then the matching case hides
     * what does not apply, so switching back from type 4 restores the field and work place rows.
     * Only type 1 keeps the year row. Types 2, 3 and 5 differ only in the number stored on the
     * model.
     */
    private void onTypeChanged(RadioGroup radioGroup, int i) {
        workPlaceInput.setVisibility(View.VISIBLE);
        workPlaceLabel.setVisibility(View.VISIBLE);
        fieldInput.setVisibility(View.VISIBLE);
        findViewById(R.id.id_text_field).setVisibility(View.VISIBLE);
        findViewById(R.id.id_text_year).setVisibility(View.VISIBLE);
        yearInput.setVisibility(View.VISIBLE);
        // The stored number drives validateForm: 4 skips the field and work place checks, and only
        // 1 requires a year.
        switch (i) {
            case R.id.id_radio_button_one:
                sapModel.setType(1);
                workPlaceInput.setHint("Enter University/College name");
                workPlaceLabel.setText("University/College");
                break;
            case R.id.id_radio_button_two:
                sapModel.setType(2);
                workPlaceInput.setHint("Enter company name");
                workPlaceLabel.setText("Company");
                hideExtraFields();
                break;
            case R.id.id_radio_button_three:
                sapModel.setType(3);
                workPlaceInput.setHint("Enter company name");
                workPlaceLabel.setText("Company");
                hideExtraFields();
                break;
            case R.id.id_radio_button_four:
                sapModel.setType(4);
                workPlaceInput.setVisibility(View.GONE);
                workPlaceLabel.setVisibility(View.GONE);
                fieldInput.setVisibility(View.GONE);
                findViewById(R.id.id_text_field).setVisibility(View.GONE);
                hideExtraFields();
                break;
            case R.id.id_radio_button_five:
                sapModel.setType(5);
                workPlaceInput.setHint("Enter company name");
                workPlaceLabel.setText("Company");
                hideExtraFields();
                break;
        }
    }

    /**
     * Hides the year label and input. Since validateForm reads the year only for type 1, text left
     * in the hidden input is ignored.
     */
    private void hideExtraFields() {
        findViewById(R.id.id_text_year).setVisibility(View.GONE);
        yearInput.setVisibility(View.GONE);
    }

    /**
     * Checks the inputs in display order and returns false at the first failure. Each passing
     * value is copied into sapModel along the way, so a failed call can still leave earlier values
     * written. Example: type 2 with field and work place filled but no address writes both
     * strings, marks the address row and returns false.
     */
    private boolean validateForm() {
        // Type 4 skips the field and work place inputs, which it hides
        if (sapModel.getType() != 4) {
            if (activityHelper.isFieldEmpty(fieldInput)) {
                return false;
            }
            if (activityHelper.isFieldEmpty(workPlaceInput)) {
                return false;
            }
            sapModel.setField(String.valueOf(fieldInput.getText()));
            sapModel.setWorkPlace(String.valueOf(workPlaceInput.getText()));
        }
        if (sapModel.getType() == 1) {
            if (activityHelper.isFieldEmpty(yearInput)) {
                return false;
            }
            // The year input is capped at four characters in bindViews, and its text is parsed to
            // an int here.
            sapModel.setYear(Integer.parseInt(String.valueOf(yearInput.getText())));
        }
        // Without a picked address, the address row is marked selected and validation stops before
        // the message is read.
        if (!hasAddress) {
            findViewById(R.id.id_linear_address).setSelected(true);
            return false;
        } else {
            findViewById(R.id.id_linear_address).setSelected(false);
        }
        if (activityHelper.isFieldEmpty(messageInput)) {
            return false;
        }
        sapModel.setMessage(String.valueOf(messageInput.getText()));
        // The address inputs are copied into the model only on this branch, replacing what
        // fillAddress stored. The else branch marks the address row, shows the location toast and
        // fails.
        if (hasAddress && !activityHelper.validateMinLength(addressInput, 2)) {
            findViewById(R.id.id_linear_address).setSelected(false);
            if (activityHelper.validateMinLength(cityInput, 2) || activityHelper.validateMinLength(stateInput, 2) ||
                    activityHelper.validateMinLength(countryInput, 2) || activityHelper.validateMinLength(pinCodeInput, 4)) {
                return false;
            }
            sapModel.setAddressLine(String.valueOf(addressInput.getText()));
            sapModel.setCity(String.valueOf(cityInput.getText()));
            sapModel.setState(String.valueOf(stateInput.getText()));
            sapModel.setCountry(String.valueOf(countryInput.getText()));
            // The pin code text is stored as an int, as in fillAddress.
            sapModel.setPinCode(Integer.parseInt(String.valueOf(pinCodeInput.getText())));
        } else {
            findViewById(R.id.id_linear_address).setSelected(true);
            ToastHelper.getInstance().show(this, getString(R.string.string_toast_location_via_map));
            return false;
        }
        return true;
    }

    /**
     * ViewModelProvider scopes the ViewModel to this activity, so the same instance is returned
     * for as long as the activity's ViewModel store lives.
     */
    public void initViewModel() {
        viewModel = new ViewModelProvider(this).get(AccessViewModel.class);
    }

    /**
     * Reached from both the back press and onDestroy, so requests still running are cancelled when
     * the screen goes away.
     */
    @Override
    public void cancelRequests() {
        viewModel.cancelRequests();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Progress is hidden on every result, whatever the request code.
        activityHelper.hideProgress();
        // 123 matches the code used in onClickAddressPicker. A cancelled pick leaves the previous
        // address and model values in place.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            selectedAddress = data.getParcelableExtra("13");
            fillAddress(selectedAddress);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancelRequests();
    }

    /**
     * The view argument is not read, so the method can be called with null, as the permission
     * callback does.
     */
    public void onClickAddressPicker(View view) {
        startActivityForResult(new Intent(this, AddressPickerActivity.class)
                .putExtra("13", selectedAddress), 123);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sap_form);
        activityHelper = new ActivityHelper(this);
        sapModel = new SapModel();
        setupToolbar();
        bindViews();
        initViewModel();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelRequests();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        activityHelper.handleMenuItem(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When request 121 comes back with every permission granted, the picker opens as if the
        // address row had been tapped; otherwise nothing happens.
        if (requestCode == 121 && PermissionUtils.allGranted(grantResults)) {
            onClickAddressPicker(null);
        }
    }

    @Override
    public void setupToolbar() {
        setSupportActionBar(findViewById(R.id.id_app_bar));
        ToolbarHelper.setup(getSupportActionBar(), getString(R.string.string_activity_name_ambassador), this);
    }

    public void setListeners() {
        // On each edit of the street text, both coordinates in sapModel must be above zero for the
        // street field to stay visible. For example, latitude 12.9 and longitude 77.5 show the
        // field, while a zero or negative value shows the pick button instead.
        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                // The address field is shown only once a location has been picked
                if (sapModel.getLatitude() > 0 && sapModel.getLongitude() > 0) {
                    findViewById(R.id.id_edit_address).setVisibility(View.VISIBLE);
                    findViewById(R.id.id_text_button_address).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.id_text_button_address).setVisibility(View.VISIBLE);
                    findViewById(R.id.id_edit_address).setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The pick button and the whole address row both open the picker.
        findViewById(R.id.id_text_button_address).setOnClickListener(this::onClickAddressPicker);
        findViewById(R.id.id_linear_address).setOnClickListener(this::onClickAddressPicker);
        findViewById(R.id.id_button_submit).setOnClickListener(view -> onSubmitClick(view));
    }

    public void bindViews() {
        activityHelper.setupShadow(R.id.id_view_shadow);
        fieldInput = findViewById(R.id.id_edit_field);
        workPlaceInput = findViewById(R.id.id_edit_change);
        yearInput = findViewById(R.id.id_edit_year);
        messageInput = findViewById(R.id.id_edit_how_can);

        addressInput = findViewById(R.id.id_edit_address);
        cityInput = findViewById(R.id.id_edit_city);
        stateInput = findViewById(R.id.id_edit_state);
        countryInput = findViewById(R.id.id_edit_country);
        pinCodeInput = findViewById(R.id.id_edit_pincode);

        // Input caps: the year allows four characters, the pin code ten and the street 500.
        activityHelper.setMaxLength(fieldInput, 40);
        activityHelper.setMaxLength(workPlaceInput, 150);
        activityHelper.setMaxLength(yearInput, 4);
        activityHelper.setMaxLength(addressInput, 500);
        activityHelper.setMaxLength(cityInput, 100);
        activityHelper.setMaxLength(stateInput, 100);
        activityHelper.setMaxLength(countryInput, 100);
        activityHelper.setMaxLength(pinCodeInput, 10);

        workPlaceLabel = findViewById(R.id.id_text_change);

        RadioGroup typeGroup = findViewById(R.id.id_radio_group);
        // Type 1 is set before any radio change, so validateForm requires the year until another
        // option is chosen.
        sapModel.setType(1);
        typeGroup.setOnCheckedChangeListener((radioGroup, i) -> onTypeChanged(radioGroup, i));
    }
}
