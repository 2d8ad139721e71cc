/*
 * Collects a blood request from the user and returns it to the calling activity as a RequestModel
 * under result extra "1", but only once validateForm accepts it. onCreate takes the request from
 * the launching intent, or builds a new one from SessionManager defaults. It then wires views, the
 * view model, listeners, blood group selection, the country picker and the required-by date in a
 * fixed order. Saved fields are restored only when the request already has a non-zero type.
 * Hospital and address data come from two child activities and a background lookup service, and
 * each of these writes into the shared request and pickedAddress fields. onDestroy, a back press
 * with no unsaved changes, and the leave dialog's confirm button all call stopAll, which stops the
 * lookup service and cancels the view model's work.
 */
package com.torroto.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torroto.R;
import com.torroto.custom.CustomEditText;
import com.torroto.custom.CustomTextView;
import com.torroto.jetpack.entities.AddressModel;
import com.torroto.jetpack.entities.BloodGroupModel;
import com.torroto.jetpack.entities.PlacesModel;
import com.torroto.jetpack.entities.RequestModel;
import com.torroto.services.get.IntentGetAddress;

import helpers.ActivityHelper;
import listeners.CountryListener;
import toast.ToastHelper;
import countries.Country;
import picker.CountryPicker;
import utils.AlertDialogBuilder;
import utils.DateFormatter;
import utils.PermissionUtils;
import utils.ValidationUtils;
import callbacks.ItemActionListener;
import actions.ItemAction;
import m8.RequestViewModel;
import network.ImageLoader;
import session.SessionManager;
import receiver.ServiceResultReceiver;
import s8.BloodGroupAdapter;
import base.BaseActivity;
import common.AvatarLoader;
import common.BloodGroupNames;
import common.ToolbarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * An activity class that is used to take request form inputs from user and return them to the calling activity
 * Extends {@link BaseActivity} to use base activity functionality
 */

public class RequestFormActivity extends BaseActivity {
    /**
     * The one model that every handler writes into. It comes from the launching intent or is
     * created in onCreate, and onClickSubmit returns it after validateForm has copied the text
     * fields back into it.
     */
    private RequestModel request;
    /**
     * Address state handed to the address picker and the lookup service. Their results replace it,
     * and applyAddress mirrors those results into the form and the request.
     */
    private AddressModel pickedAddress;
    private ActivityHelper formHelper;
    private CustomEditText firstNameEdit, lastNameEdit, mobileEdit, hospitalNameEdit, addressEdit, unitsEdit, cityEdit, stateEdit, countryEdit, pinCodeEdit;
    private TextView upToText;
    private CustomTextView bloodGroupText, countryCodeText;
    /**
     * showBloodGroup sets bloodGroupLoaded, and setupBloodGroup always calls showBloodGroup, so
     * validateForm's first check passes once onCreate has run. Only unitsWatcher sets
     * hasUnsavedChanges. firstBloodGroupLoad lets a saved blood group selection be restored on the
     * first list delivery only.
     */
    private boolean bloodGroupLoaded = false, hasUnsavedChanges, bloodGroupExpanded, locationSet = false, firstBloodGroupLoad = true;
    private BloodGroupAdapter bloodGroupAdapter;
    private ArrayList<String> selectedBloodGroups;
    private RequestViewModel requestViewModel;
    private CountryPicker countryPicker;
    private ImageView countryFlagImage;
    private NestedScrollView scrollView;
    /**
     * The most recently started lookup service, or null before the first lookup. It is kept so it
     * can be stopped before another lookup starts and in stopAll.
     */
    private Intent serviceIntent;


    @Override
    public void onBackPressed() {
        // hasUnsavedChanges is set only by edits to the units field, so only those edits bring up
        // the confirmation dialog. Without them, pending work is stopped before the default back
        // handling runs.
        if (hasUnsavedChanges) {
            showLeaveDialog();
        } else {
            stopAll();
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_request_form);

        formHelper = new ActivityHelper(this);

        // A caller may pass an existing request to edit. With none, a new request takes the
        // session user's blood group id and the matching name.
        request = getIntent().getParcelableExtra("13");
        selectedBloodGroups = new ArrayList<>();
        if (ValidationUtils.isNull(request)) {
            request = new RequestModel();
            request.setBloodGroup(BloodGroupNames.getInstance().getName(SessionManager.getInstance().getBloodGroupId()));
            request.setBloodGroupId(SessionManager.getInstance().getBloodGroupId());
        }
        // Starts empty and is filled later by applyRequestAddress, the pickers or the lookup
        // service.
        pickedAddress = new AddressModel();

        //Setup function call
        setupToolbar();
        bindViews();
        // initViewModel must come before setupBloodGroup, because showBloodGroup calls loadBloodGroups,
        // which uses requestViewModel.
        initViewModel();
        setupListeners();
        setupBloodGroup();
        setupBloodGroupList();
        setupCountryPicker();
        setupRequiredUpto();

        // Runs last because restoring checks radio buttons and sets text, which fires the
        // listeners and watchers attached above.
        if (request.getType() != 0) {
            restoreForm();
        }
    }

    @Override
    protected void onDestroy() {
        stopAll();
        super.onDestroy();
    }

    @Override
    public void setupToolbar() {

        // Kept so validateForm can scroll back to the top when the blood group check fails.
        scrollView = formHelper.getScrollView();

        ToolbarHelper.setup(getSupportActionBar(), getString(R.string.string_activity_name_find_donor), this);
    }

    public void bindViews() {
        //Bind Views
        countryFlagImage = findViewById(R.id.id_image_country);
        unitsEdit = findViewById(R.id.id_edit_blood_units);
        countryCodeText = findViewById(R.id.id_text_country_code);

        firstNameEdit = findViewById(R.id.id_edit_first);
        lastNameEdit = findViewById(R.id.id_edit_last);
        mobileEdit = findViewById(R.id.id_edit_number);

        cityEdit = findViewById(R.id.id_edit_city);
        stateEdit = findViewById(R.id.id_edit_state);
        countryEdit = findViewById(R.id.id_edit_country);
        pinCodeEdit = findViewById(R.id.id_edit_pincode);

        // Contact fields that are empty in the request are filled from the session before being
        // shown, so a request passed in keeps its own values. A country code of 0 is treated as
        // unset.
        if (ValidationUtils.isNullOrEmpty(request.getFirstName())) {
            request.setFirstName(SessionManager.getInstance().getFirstName());
        }
        if (ValidationUtils.isNullOrEmpty(request.getLastName())) {
            request.setLastName(SessionManager.getInstance().getLastName());
        }
        if (request.getCountryCode() == 0) {
            request.setCountryCode(SessionManager.getInstance().getCountryCode());
        }
        if (ValidationUtils.isNullOrEmpty(request.getMobileNumber())) {
            request.setMobileNumber(SessionManager.getInstance().getMobileNumber());
        }

        firstNameEdit.setText(request.getFirstName());
        lastNameEdit.setText(request.getLastName());
        mobileEdit.setText(request.getMobileNumber());
        // The dial code is shown with a leading plus, so 91 appears as "+91".
        countryCodeText.setText("+" + request.getCountryCode());

        addressEdit = findViewById(R.id.id_edit_address);
        hospitalNameEdit = findViewById(R.id.id_edit_hospital_name);
        hospitalNameEdit.setClickable(true);
        addressEdit.setClickable(true);


        // This is the only watcher that marks unsaved changes. Because it is attached before
        // restoreForm runs, restoring a non-zero unit count already sets hasUnsavedChanges.
        unitsEdit.addTextChangedListener(unitsWatcher);

        // Character limits on the address fields: 500 for the address line, 100 for city, state
        // and country, and 10 for the pin code.
        formHelper.setMaxLength(addressEdit, 500);
        formHelper.setMaxLength(cityEdit, 100);
        formHelper.setMaxLength(stateEdit, 100);
        formHelper.setMaxLength(countryEdit, 100);
        formHelper.setMaxLength(pinCodeEdit, 10);

        //RadioGroup Listener
        RadioGroup radioGroup = findViewById(R.id.id_radio_group);
        // Each radio group writes one field of the request: the type, the plasma-for-covid flag,
        // or replacement availability.
        radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> onTypeChecked(radioGroup1, i));
        RadioGroup covidGroup = findViewById(R.id.id_radio_group_covid);
        covidGroup.setOnCheckedChangeListener((radioGroup1, i) -> onCovidChecked(radioGroup1, i));
        RadioGroup radioGroupReplacement = findViewById(R.id.id_radio_group_replacement);
        radioGroupReplacement.setOnCheckedChangeListener((radioGroup1, i) -> onReplacementChecked(radioGroup1, i));

        // The replacement section is made visible here, but updateTypeVisibility immediately hides
        // or shows it again according to the request type.
        findViewById(R.id.id_parent_replacement_available).setVisibility(View.VISIBLE);
        findViewById(R.id.id_radio_group_replacement).setVisibility(View.VISIBLE);
        // updateTypeVisibility is run so the visible sections match the request's type (1 unless
        // the caller's request says otherwise).
        updateTypeVisibility();
    }


    public void setupListeners() {
        //Country Click Listener
        findViewById(R.id.id_linear_country).setOnClickListener(this::onCountryClick);

        AppCompatImageView hospitalNameIcon = findViewById(R.id.id_image_hospital_name);
        AppCompatImageView addressPickerIcon = findViewById(R.id.id_button_picker_address);
        // The address icon opens the picker through onClickAddressPicker, so the location
        // permission check applies to it as well.
        addressPickerIcon.setOnClickListener(this::onAddressPickerClick);

        findViewById(R.id.id_arrow_blood).setOnClickListener(bloodGroupToggle);

        // The icon next to the hospital name changes from the add drawable to the edit drawable
        // once the field contains text. The address watcher below does the same for the address
        // icon.
        hospitalNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    hospitalNameIcon.setImageResource(R.drawable.icon_vd_location_edit);
                } else {
                    hospitalNameIcon.setImageResource(R.drawable.icon_vd_location_add);
                }
            }
        });

        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    addressPickerIcon.setImageResource(R.drawable.icon_vd_location_add);
                } else {
                    addressPickerIcon.setImageResource(R.drawable.icon_vd_location_edit);

                }
            }
        });

        // The four date chips pass day offsets 0 to 3 to selectRequiredUpto.
        findViewById(R.id.id_text_date_one).setOnClickListener(this::onDateOptionOneClick);
        findViewById(R.id.id_text_date_two).setOnClickListener(this::onDateOptionTwoClick);
        findViewById(R.id.id_text_date_three).setOnClickListener(this::onDateOptionThreeClick);
        findViewById(R.id.id_text_date_four).setOnClickListener(this::onDateOptionFourClick);
    }

    private void onCountryClick(View view) {
        countryPicker.show(getSupportFragmentManager());
    }

    private void onAddressPickerClick(View view) {
        onClickAddressPicker(null);
    }

    //Listener for countryCodeText Picker
    public void setupCountryPicker() {
        //Country Picker Setup

        countryFlagImage = findViewById(R.id.id_image_country);
        // Choosing a country stores its dial code in the request and sets the mobile field's
        // limit: 10 characters for code 91 and 20 for any other code.
        countryPicker = new CountryPicker()
                .setContext(this)
                .setCountries(formHelper.getSupportedCountries())
                .setCountryListener(new CountryListener() {
                    @Override
                    public void onError(int statusCode, String errorMessage) {
                    }

                    @Override
                    public void onCountriesLoaded(ArrayList<Country> list) {

                    }

                    @Override
                    public void onCountrySelected(Country country) {
                        countryCodeText.setText(country.getDialCodeText());
                        request.setCountryCode(country.getDialCode());
                        if (country.getDialCode() == 91) {
                            formHelper.setMaxLength(mobileEdit, 10);
                        } else {
                            formHelper.setMaxLength(mobileEdit, 20);
                        }
                        ImageLoader.getInstance().loadImage("https://api.donorapp.example/images/countryflag/" + country.getFlagFile(), countryFlagImage, R.drawable.placeholder_image_light);
                    }
                })
                .setSearchEnabled(false);

        // A dial code the picker knows is kept and gets a 20-character mobile limit. An unknown
        // code, including 0, is replaced by 91 with a 10-character limit and a fixed flag image.
        Country localCountry = countryPicker.getCountryByDialCode(request.getCountryCode());
        ImageView countryFlagView = findViewById(R.id.id_image_country);
        if (localCountry != null) {
            formHelper.setMaxLength(mobileEdit, 20);
            request.setCountryCode(localCountry.getDialCode());
            ImageLoader.getInstance().loadImage("https://api.donorapp.example/images/countryflag/" + localCountry.getFlagFile(), countryFlagView, R.drawable.placeholder_image_light);
        } else {
            request.setCountryCode(91);
            formHelper.setMaxLength(mobileEdit, 10);
            AvatarLoader.load(this, "https://api.donorapp.example/images/countryflag/flag_india.png", countryFlagView, R.drawable.placeholder_image_light);
        }
    }


    @Override
    public void restoreForm() {

        // applyRequestAddress fills the address only when both the address line and the hospital
        // name are present.
        applyRequestAddress(request);

        if (request.getUnits() != 0) {
            unitsEdit.setText(String.valueOf(request.getUnits()));
        }

        // Type 2 checks only its own button. Any other type shows the replacement section and
        // checks button three for type 3 or button one otherwise, plus the saved yes or no answer.
        // Checking a button fires the group's listener, which writes the type back and reruns
        // updateTypeVisibility.
        if (request.getType() == 2) {
            RadioButton typeButton = findViewById(R.id.id_radio_type_two);
            typeButton.setChecked(true);
        } else {
            findViewById(R.id.id_parent_replacement_available).setVisibility(View.VISIBLE);
            findViewById(R.id.id_radio_group_replacement).setVisibility(View.VISIBLE);
            if (request.getType() == 3) {
                RadioButton typeButton = findViewById(R.id.id_radio_type_three);
                typeButton.setChecked(true);
            } else {
                RadioButton typeButton = findViewById(R.id.id_radio_type_one);
                typeButton.setChecked(true);
            }
            ((RadioButton) findViewById(request.isReplacementAvailable() ? R.id.id_radio_type_yes : R.id.id_radio_type_no)).setChecked(true);
        }
    }

    public void initViewModel() {
        requestViewModel = new ViewModelProvider(this).get(RequestViewModel.class);
        // The observer is tied to this activity's lifecycle, and every list it receives goes
        // through onBloodGroupsLoaded.
        requestViewModel.getBloodGroups().observe(this, this::onBloodGroupsLoaded);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        formHelper.hideProgress();
        // Code 4 is the search picker started in onClickSearchPicker and code 123 is the address
        // picker. Both return their result under extra "13". formHelper.hideProgress() runs for every result,
        // including cancelled ones.
        switch (requestCode) {
            case 4:
                if (resultCode == RESULT_OK) {
                    PlacesModel place = data.getParcelableExtra("13");
                    if (place != null) {
                        onPlaceSelected(place);
                    }
                }
                break;
            case 123:
                if (resultCode == RESULT_OK) {
                    // The returned address replaces pickedAddress. applyAddress leaves the form
                    // unchanged if ValidationUtils.isValid rejects that address.
                    pickedAddress = data.getParcelableExtra("13");
                    applyAddress(pickedAddress);
                }
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Granting request 121, the code passed by onClickAddressPicker, opens the address picker.
        if (requestCode == 121 && PermissionUtils.allGranted(grantResults)) {
            onClickAddressPicker(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper handles the item first, and then the default handling still runs.
        formHelper.handleMenuItem(item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * On Clicks
     */

    private void onDateOptionOneClick(View view) {
        selectRequiredUpto(0);
    }

    private void onDateOptionTwoClick(View view) {
        selectRequiredUpto(1);
    }

    private void onDateOptionThreeClick(View view) {
        selectRequiredUpto(2);
    }

    private void onDateOptionFourClick(View view) {
        selectRequiredUpto(3);
    }

    public void onClickAddressPicker(View view) {
        // When checkPermission returns false, nothing opens here. A later grant for request code
        // 121 reopens the picker through onRequestPermissionsResult. The current pickedAddress is
        // sent to the picker.
        if (PermissionUtils.checkPermission(this, 121)) {
            startActivityForResult(new Intent(this, AddressPickerActivity.class).putExtra("13", pickedAddress), 123);
        }
    }

    public void onClickSearchPicker(View view) {
        // The fade transition is applied only when SessionManager.getInstance().isAnimateEnabled() holds.
        startActivityForResult(new Intent(this, SearchActivity.class).putExtra("14", 2), 4);
        if (SessionManager.getInstance().isAnimateEnabled()) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }


    /* This Function Send the Final Data to the Calling Activity after doing the Validation*/
    public void onClickSubmit(View view) {
        // validateForm also copies the field text into the request, so the request returned here
        // carries the edited values.
        if (validateForm()) {
            setResult(RESULT_OK, new Intent().putExtra("1", request));
            finish();
        }
    }

    public void onClickWhatsThis(View view) {
        new AlertDialogBuilder(RequestFormActivity.this)
                .prepare()
                .setTitle("Contact Details")
                .setMessage(getString(R.string.string_label_request_form_contact_title_dialog))
                .setPositiveButton(R.string.string_button_name_dismiss, AlertDialogBuilder::dismiss)
                .show();
    }

    /**
     * OnChecked Changes
     */

    private void onTypeChecked(RadioGroup radioGroup, int checkedId) {
        // Any checked id other than buttons one and three is stored as type 2.
        if (checkedId == R.id.id_radio_type_one) {
            request.setType(1);
        } else if (checkedId == R.id.id_radio_type_three) {
            request.setType(3);
        } else {
            request.setType(2);
        }
        updateTypeVisibility();
    }

    private void onCovidChecked(RadioGroup radioGroup, int checkedId) {
        // Yes is stored as 2 and any other choice as 1. The value 0 means no answer, and
        // validateForm turns 0 into 1 for type 3.
        if (checkedId == R.id.id_radio_covid_yes) {
            request.setIsPlasmaForCovidPatient(2);
        } else {
            request.setIsPlasmaForCovidPatient(1);
        }
    }

    private void onReplacementChecked(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.id_radio_type_yes) {
            request.setReplacementAvailable(true);
        } else {
            request.setReplacementAvailable(false);
        }
    }

    private void onBloodGroupsLoaded(List bloodGroups) {
        formHelper.hideLoader();
        // The selection is rebuilt on every delivery. An empty list calls setLoading(true), which
        // hides both the list and the add-more text. A non-empty list shows both.
        selectedBloodGroups.clear();

        if (ValidationUtils.isEmpty(bloodGroups)) {
            setLoading(true);
            bloodGroupAdapter.setItems(new ArrayList<>());
        } else {
            setLoading(false);
            bloodGroupAdapter.setItems(bloodGroups);
        }

        // The saved blood groups are restored only on the first delivery, and only for a request
        // with a non-zero type that has saved groups. In every other case the now-empty selection
        // is written back, which sets the request's groups to an empty array.
        if (request.getType() != 0 && ValidationUtils.isNotEmpty(request.getBloodGroups()) && firstBloodGroupLoad) {
            Collections.addAll(selectedBloodGroups, request.getBloodGroups());
            bloodGroupAdapter.setSelected(request.getBloodGroups());
        } else {
            saveBloodGroups();
        }
        firstBloodGroupLoad = false;
    }

    private void onLeaveConfirmed(AlertDialogBuilder builder) {
        builder.dismiss();
        stopAll();
        // The finish call is posted to run 100 ms later, after the dialog has been dismissed and
        // the work stopped.
        new Handler().postDelayed(RequestFormActivity.this::finish, 100);
    }

    private void onAddressLookupResult(int type, int resultCode, Bundle resultData) {
        // Hides the progress indicator that startAddressLookup showed.
        formHelper.hideProgress();
        // The address is applied only when resultCode is 1; any other result is ignored.
        if (resultCode == 1) {
            pickedAddress = resultData.getParcelable("13");
            applyAddress(pickedAddress);
        }
    }

    private void setupBloodGroup() {
        //Setup Blood Group
        bloodGroupText = findViewById(R.id.id_text_blood);

        // A blood group id of 0 means unset and is replaced by the session user's id before the
        // label and the list are built.
        if (request.getBloodGroupId() == 0) {
            request.setBloodGroupId(SessionManager.getInstance().getBloodGroupId());
        }
        showBloodGroup();
        // The selector is given the current id, and each choice comes back through
        // onBloodGroupSelected.
        BloodGroupNames.getInstance().showBloodGroups(null, this, this::onBloodGroupSelected, request.getBloodGroupId() == 0 ? SessionManager.getInstance().getBloodGroupId() : request.getBloodGroupId());
        // Tapping the label expands or collapses the list, the same as tapping the arrow.
        bloodGroupText.setOnClickListener(bloodGroupToggle);
    }

    private void setupRequiredUpto() {
        upToText = findViewById(R.id.id_text_button_up_to);
        //Setup Required Upto Date
        ((TextView) findViewById(R.id.id_text_date_three)).setText(DateFormatter.getInstance().formatDayLabel(DateFormatter.getInstance().addToDate(Calendar.getInstance(), Calendar.DATE, 2)));
        ((TextView) findViewById(R.id.id_text_date_four)).setText(DateFormatter.getInstance().formatDayLabel(DateFormatter.getInstance().addToDate(Calendar.getInstance(), Calendar.DATE, 3)));

        // With no saved date, the default is option 3 (three days ahead). Otherwise the saved date
        // is turned into its distance in days from today, for example 1 for tomorrow, and the
        // stored value is rebuilt from the current time plus that offset.
        if (ValidationUtils.isNull(request.getRequiredUpto())) {
            selectRequiredUpto(3);
        } else {
            selectRequiredUpto(DateFormatter.getInstance().daysFromToday(request.getRequiredUpto()));
        }
    }

    private void selectRequiredUpto(int dateOption) {
        // All four chips are cleared first so that at most one ends up selected.
        findViewById(R.id.id_text_date_one).setSelected(false);
        findViewById(R.id.id_text_date_two).setSelected(false);
        findViewById(R.id.id_text_date_three).setSelected(false);
        findViewById(R.id.id_text_date_four).setSelected(false);

        // The stored date is always the current moment moved forward by dateOption days. Option 1,
        // for example, stores now plus one day. An offset outside 0 to 3 is still stored, but no
        // chip is selected for it.
        request.setRequiredUpto(DateFormatter.getInstance().formatForStorage(DateFormatter.getInstance().addToDate(Calendar.getInstance(), Calendar.DATE, dateOption)));
        switch (dateOption) {
            case 0: //Select Today
                findViewById(R.id.id_text_date_one).setSelected(true);
                break;
            case 1: //Select Tomorrow
                findViewById(R.id.id_text_date_two).setSelected(true);
                break;
            case 2: //Select Day after Tomorrow
                findViewById(R.id.id_text_date_three).setSelected(true);
                break;
            case 3: //Select three days ahead
                findViewById(R.id.id_text_date_four).setSelected(true);
                break;
        }

        // The label shows the stored value, not the chip's text.
        upToText.setText(DateFormatter.getInstance().formatDateTime(request.getRequiredUpto()));
    }

    /**
     * TextWatchers
     */
    private TextWatcher unitsWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            hasUnsavedChanges = true;

        }
    };

    private void showLeaveDialog() {
        // Only the positive button leads to onLeaveConfirmed, which stops work and finishes the
        // activity.
        new AlertDialogBuilder(RequestFormActivity.this)
                .prepare()
                .setMessage(getString(R.string.string_message_alert_are_you_sure_go_back))
                .setPositiveButton(R.string.string_button_name_yes_want, (alertDialog) -> onLeaveConfirmed(alertDialog))
                .setNegativeButton(R.string.string_button_name_no_by_mistake)
                .show();
    }

    private void saveBloodGroups() {
        // Copies the current selection into the request as an array. It runs after every add or
        // remove and after each list delivery that does not restore a saved selection.
        request.setBloodGroups(selectedBloodGroups.toArray(new String[0]));
    }

    //Blood Group Lines
    private View.OnClickListener bloodGroupToggle = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Switches the flag and the section's visibility together. onBloodGroupSelected and
            // showBloodGroup also set the flag to false and hide the section, which keeps the two
            // in step.
            if (bloodGroupExpanded) {
                bloodGroupExpanded = false;
                findViewById(R.id.id_linear_blood).setVisibility(View.GONE);
            } else {
                bloodGroupExpanded = true;
                findViewById(R.id.id_linear_blood).setVisibility(View.VISIBLE);
            }
        }
    };

    private void onPlaceSelected(PlacesModel place) {
        // Marks the location as set and stores the coordinates, the hospital id and the hospital
        // name.
        locationSet = true;
        hospitalNameEdit.setText(place.getHospitalName());
        request.setLatitude(place.getLatitude());
        request.setHospitalName(place.getHospitalName());
        request.setLongitude(place.getLongitude());
        request.setHospitalId(place.getHospitalId());

        // When the place has a usable address line, it fills the address directly. Otherwise
        // startAddressLookup resolves the stored coordinates through the background service.
        if (ValidationUtils.isValid(place.getAddressLine())) {
            request.setAddressLine(place.getAddressLine());
            request.setCity(place.getCity());
            request.setCountry(place.getCountry());
            request.setState(place.getState());
            // A place without a pin code leaves 0, the unset value; Integer.parseInt throws
            // NumberFormatException when the pin code is not a whole number.
            request.setPinCode(ValidationUtils.isNullOrEmpty(place.getPinCode()) ? 0 : Integer.parseInt(place.getPinCode()));
            applyRequestAddress(request);
        } else {
            startAddressLookup();
        }
    }

    private void loadBloodGroups(int bloodGroupId) {
        // The list is hidden and the request's groups are set to null until the view model
        // delivers a new list.
        setLoading(true);
        request.setBloodGroups(null);
        // A fetch happens only when the request's blood group id is positive and replacement is
        // not available. In any other case the list stays hidden and the groups stay null.
        if (request.getBloodGroupId() > 0 && !request.isReplacementAvailable()) {
            requestViewModel.loadBloodGroups(bloodGroupId);
        }
    }

    private void showBloodGroup() {
        // Collapses the list, marks the blood group as loaded, refreshes the name from the current
        // id and then reloads the matching groups.
        findViewById(R.id.id_linear_blood).setVisibility(View.GONE);
        bloodGroupLoaded = true;

        request.setBloodGroup(BloodGroupNames.getInstance().getName(request.getBloodGroupId()));

        // From Nougat on, the flagged form of Html.fromHtml is used, and the one-argument form is
        // used before that. Both build the label with the primary dark color's int value in a font
        // tag.
        if (PermissionUtils.isNougatOrAbove()) {
            bloodGroupText.setText(Html.fromHtml("Blood Group : <font color=" + getResources().getColor(R.color.colorPrimaryDark, null) + "><b>" + request.getBloodGroup() + "</b></font>", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        } else {
            bloodGroupText.setText(Html.fromHtml("Blood Group : <font color=" + getResources().getColor(R.color.colorPrimaryDark) + "><b>" + request.getBloodGroup() + "</b></font>"), TextView.BufferType.SPANNABLE);
        }
        loadBloodGroups(request.getBloodGroupId());
    }

    private void updateTypeVisibility() {

        // All three optional sections are hidden first. Type 1 then shows the replacement section,
        // and type 3 shows the covid and replacement sections. Every other type, including 0,
        // shows the hours section.
        findViewById(R.id.id_linear_hour).setVisibility(View.GONE);
        findViewById(R.id.id_text_hour).setVisibility(View.GONE);

        findViewById(R.id.id_parent_covid_available).setVisibility(View.GONE);
        findViewById(R.id.id_radio_group_covid).setVisibility(View.GONE);

        findViewById(R.id.id_parent_replacement_available).setVisibility(View.GONE);
        findViewById(R.id.id_radio_group_replacement).setVisibility(View.GONE);

        if (request.getType() == 1) {
            findViewById(R.id.id_parent_replacement_available).setVisibility(View.VISIBLE);
            findViewById(R.id.id_radio_group_replacement).setVisibility(View.VISIBLE);
        } else if (request.getType() == 3) {
            findViewById(R.id.id_parent_covid_available).setVisibility(View.VISIBLE);
            findViewById(R.id.id_radio_group_covid).setVisibility(View.VISIBLE);
            findViewById(R.id.id_parent_replacement_available).setVisibility(View.VISIBLE);
            findViewById(R.id.id_radio_group_replacement).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.id_linear_hour).setVisibility(View.VISIBLE);
            findViewById(R.id.id_text_hour).setVisibility(View.VISIBLE);
        }
    }

    private void onBloodGroupSelected(BloodGroupModel bloodGroup) {
        // Collapses the list and shows the new group, which also reloads the group list for the
        // new id.
        bloodGroupExpanded = false;
        request.setBloodGroupId(bloodGroup.getId());
        showBloodGroup();
    }


    public void setupBloodGroupList() {
        // A horizontal list. The adapter is stored in the field inside this expression so that
        // onBloodGroupsLoaded can fill it later.
        formHelper.findRecyclerView(R.id.id_recycler_view, new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)).setAdapter(bloodGroupAdapter = new BloodGroupAdapter(0, new ItemActionListener() {
            @Override
            public void onItemAction(Object object, ItemAction action) {
                // The adapter sends ACTION_ADD or some other action, and every other action counts
                // as a removal. ArrayList.remove drops only the first matching name.
                BloodGroupModel bloodGroup = (BloodGroupModel) object;
                if (action == ItemAction.ACTION_ADD) {
                    selectedBloodGroups.add(bloodGroup.getName());
                } else {
                    selectedBloodGroups.remove(bloodGroup.getName());
                }
                saveBloodGroups();
            }
        }));

    }

    private boolean validateForm() {

        // The checks run in screen order and stop at the first failure. A missing blood group
        // highlights its section and scrolls to the top.
        if (!bloodGroupLoaded) {
            findViewById(R.id.id_parent_blood).setSelected(true);
            scrollView.fullScroll(View.FOCUS_UP);
            return false;
        } else {
            findViewById(R.id.id_parent_blood).setSelected(false);
        }

        if (formHelper.isFieldEmpty(unitsEdit)) {
            return false;
        }

        // Type 2 needs the hours field. For type 3, an unanswered covid question defaults to 1.
        if (request.getType() == 2) {
            CustomEditText restHoursEdit = findViewById(R.id.id_edit_hours);
            if (formHelper.isFieldEmpty(restHoursEdit)) {
                return false;
            }
        } else if (request.getType() == 3) {
            if (request.getIsPlasmaForCovidPatient() == 0) {
                request.setIsPlasmaForCovidPatient(1);
            }
        }
        // Both names are checked against the same minimum length resource and share one error
        // view.
        if (formHelper.isNameInvalid(firstNameEdit, getResources().getInteger(R.integer.validation_min_name), findViewById(R.id.id_text_error_name))) {
            return false;
        }
        if (formHelper.isNameInvalid(lastNameEdit, getResources().getInteger(R.integer.validation_min_name), findViewById(R.id.id_text_error_name))) {
            return false;
        }
        // The mobile number is checked against the country code currently stored in the request.
        if (formHelper.isInvalidNumber(mobileEdit, request.getCountryCode())) {
            return false;
        }

        //Location must be set and an address entered
        if (!locationSet || request.getLatitude() == 0.0 || request.getLongitude() == 0.0 || formHelper.isFieldEmpty(addressEdit)) {
            findViewById(R.id.id_linear_address).setSelected(true);
            ToastHelper.getInstance().show(this, getString(R.string.string_toast_location_via_map));
            return false;
        } else {
            findViewById(R.id.id_linear_address).setSelected(false);
        }
        //Address must also pass the length check
        if (locationSet && request.getLatitude() != 0.0 && request.getLongitude() != 0.0 && formHelper.validateMinLength(addressEdit, 2)) {
            findViewById(R.id.id_linear_address).setSelected(true);
            ToastHelper.getInstance().show(this, getString(R.string.string_toast_location_via_map));
            return false;
        } else {
            findViewById(R.id.id_linear_address).setSelected(false);
        }
        if (formHelper.validateMinLength(cityEdit, 2)) {
            return false;
        }
        if (formHelper.validateMinLength(stateEdit, 2)) {
            return false;
        }
        if (formHelper.validateMinLength(countryEdit, 2)) {
            return false;
        }

        if (formHelper.validateMinLength(pinCodeEdit, 4)) {
            return false;
        }

        // Runs only when the request is not already marked changed, and applyRequestAddress marks
        // restored requests as changed. Any difference between the stored address values and the
        // field text marks the request as changed.
        if (!request.isChanged()) {

            if (!request.getAddressLine().equals(String.valueOf(addressEdit.getText()))) {
                request.setChanged(true);
            }
            if (!request.getCity().equals(String.valueOf(cityEdit.getText()))) {
                request.setChanged(true);
            }
            if (!request.getState().equals(String.valueOf(stateEdit.getText()))) {
                request.setChanged(true);
            }
            if (!request.getCountry().equals(String.valueOf(countryEdit.getText()))) {
                request.setChanged(true);
            }
            // The pin code is compared as a number, so the text "0560" equals a stored 560.
            if (request.getPinCode() != Integer.parseInt(String.valueOf(pinCodeEdit.getText()))) {
                request.setChanged(true);
            }
        }

        // The field values are copied into the request only after every check has passed. Units,
        // hours and the pin code are parsed into ints.
        request.setFirstName(String.valueOf(firstNameEdit.getText()));
        request.setLastName(String.valueOf(lastNameEdit.getText()));
        request.setMobileNumber(String.valueOf(mobileEdit.getText()));
        request.setUnits(Integer.parseInt(String.valueOf(unitsEdit.getText())));
        if (request.getType() == 2) {
            request.setProcessingTime(Integer.parseInt(String.valueOf(((CustomEditText) findViewById(R.id.id_edit_hours)).getText())));
        }
        request.setAddressLine(String.valueOf(addressEdit.getText()));
        request.setCity(String.valueOf(cityEdit.getText()));
        request.setState(String.valueOf(stateEdit.getText()));
        request.setCountry(String.valueOf(countryEdit.getText()));
        request.setPinCode(Integer.parseInt(String.valueOf(pinCodeEdit.getText())));
        return true;
    }


    @Override
    public void stopAll() {
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        // The view model is cancelled every time, whether or not a lookup service was running.
        requestViewModel.cancel();
    }

    @Override
    public void setLoading(boolean isLoading) {
        // true hides both the add-more text and the list, and false shows both.
        formHelper.hideLoader();
        findViewById(R.id.id_text_add_more).setVisibility(isLoading ? View.GONE : View.VISIBLE);
        findViewById(R.id.id_recycler_view).setVisibility(!isLoading ? View.VISIBLE : View.GONE);
    }

    private void applyRequestAddress(RequestModel savedRequest) {
        // Nothing is applied unless the address line and the hospital name are both present.
        if (ValidationUtils.isNullOrEmpty(savedRequest.getAddressLine()) || ValidationUtils.isNullOrEmpty(savedRequest.getHospitalName())) {
            return;
        }

        locationSet = true;
        // Marking the request as changed here means validateForm skips its field-by-field
        // comparison.
        savedRequest.setChanged(true);

        findViewById(R.id.id_button_address).setVisibility(View.VISIBLE);
        findViewById(R.id.id_text_title_address).setVisibility(View.VISIBLE);

        findViewById(R.id.id_linear_address).setVisibility(View.VISIBLE);
        findViewById(R.id.id_linear_address_details).setVisibility(View.VISIBLE);

        // Mirrored into pickedAddress so that the address picker and the lookup service start from
        // the saved location.
        pickedAddress.setLatitude(savedRequest.getLatitude());
        pickedAddress.setLongitude(savedRequest.getLongitude());

        hospitalNameEdit.setText(savedRequest.getHospitalName());
        addressEdit.setText(savedRequest.getAddressLine());
        pickedAddress.setStreet(savedRequest.getAddressLine());

        // Empty city, state and country values leave their fields as they are. The pin code is
        // always written, so 0 appears as "0".
        if (!ValidationUtils.isNullOrEmpty(savedRequest.getCity())) {
            cityEdit.setText(savedRequest.getCity());
            pickedAddress.setCity(savedRequest.getCity());
        }

        if (!ValidationUtils.isNullOrEmpty(savedRequest.getState())) {
            stateEdit.setText(savedRequest.getState());
            pickedAddress.setState(savedRequest.getState());
        }

        if (!ValidationUtils.isNullOrEmpty(savedRequest.getCountry())) {
            countryEdit.setText(savedRequest.getCountry());
            pickedAddress.setCountry(savedRequest.getCountry());
        }

        pinCodeEdit.setText(String.valueOf(savedRequest.getPinCode()));
        pickedAddress.setPinCode(String.valueOf(savedRequest.getPinCode()));
    }

    private void applyAddress(AddressModel address) {
        // An address rejected by ValidationUtils.isValid is ignored entirely. Null parts of an
        // accepted address leave their fields and request values unchanged.
        if (ValidationUtils.isValid(address)) {

            locationSet = true;

            findViewById(R.id.id_button_address).setVisibility(View.VISIBLE);
            findViewById(R.id.id_text_title_address).setVisibility(View.VISIBLE);

            findViewById(R.id.id_linear_address).setVisibility(View.VISIBLE);
            findViewById(R.id.id_linear_address_details).setVisibility(View.VISIBLE);

            if (address.getStreet() != null) {
                addressEdit.setText(address.getStreet());
                request.setAddressLine(address.getStreet());
            }
            if (address.getCity() != null) {
                request.setCity(address.getCity());
                cityEdit.setText(address.getCity());
            }
            if (address.getState() != null) {
                request.setState(address.getState());
                stateEdit.setText(address.getState());
            }
            if (address.getCountry() != null) {
                request.setCountry(address.getCountry());
                countryEdit.setText(address.getCountry());
            }
            if (!ValidationUtils.isNullOrEmpty(address.getPinCode())) {
                // The pin code text is parsed into the request's int field and shown unchanged.
                request.setPinCode(Integer.parseInt(address.getPinCode()));
                pinCodeEdit.setText(String.valueOf(address.getPinCode()));
            }
        }
    }

    private void startAddressLookup() {
        // The progress indicator shown here is hidden by onAddressLookupResult when the service
        // replies.
        formHelper.showProgress();
        ServiceResultReceiver resultReceiver = new ServiceResultReceiver(new Handler(), this::onAddressLookupResult, 1);
        // Any earlier lookup is stopped so only one service runs, and the intent is kept so
        // stopAll can stop it.
        if (serviceIntent != null) {
            stopService(serviceIntent);
        }
        // The place's coordinates are copied into pickedAddress, which is the only location data
        // sent to the service.
        pickedAddress.setLatitude(request.getLatitude());
        pickedAddress.setLongitude(request.getLongitude());
        serviceIntent = new Intent(Intent.ACTION_SYNC, null, this, IntentGetAddress.class).putExtra("13", pickedAddress).putExtra("RECEIVER", resultReceiver);
        startService(serviceIntent);
    }
}
