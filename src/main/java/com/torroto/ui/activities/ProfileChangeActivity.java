/*
 * Edits a user profile passed in as the intent extra "13". The profile's name, gender, avatar,
 * address, blood group and date of birth fill the views, and child screens (calendar, address
 * picker, camera, file manager, avatar dialog) write their results back into that same profile
 * object. onCreate sets up the toolbar, finds the views, binds the data, attaches listeners and
 * creates the view model, in that order, and finishes at once when no profile arrived. Saving
 * validates the form and sends the profile through the view model. It then uploads a newly picked
 * image if one is pending, notifies the static listeners, stores the profile in the session and
 * finishes. The hasChanges flag decides whether leaving asks for confirmation.
 */
package com.torroto.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProvider;

import com.torroto.R;
import com.torroto.custom.CustomEditText;
import com.torroto.custom.CustomTextView;
import com.torroto.jetpack.entities.AddressModel;
import com.torroto.jetpack.entities.BloodGroupModel;
import com.torroto.jetpack.entities.ProfileModel;

import helpers.ActivityHelper;

import options.ImageOption;

import listeners.ImageListener;
import listeners.ProfileListener;

import sheets.ImagePickerSheet;

import toast.ToastHelper;

import utils.AlertDialogBuilder;
import utils.DateFormatter;
import utils.PermissionUtils;
import utils.ValidationUtils;


import java.io.File;
import java.util.ArrayList;

import callbacks.RequestCallback;

import types.LoadType;

import viewmodels.AccessViewModel;

import session.SessionManager;


import tk.zalmelix.elements.circularimageview.CircularImageView;
import tk.quavolor.ui.calendar.classes.ActivityCalenderSingle;

import dialogs.AvatarPickerDialog;

import model.SelectedDate;
import model.ThemeManager;

import base.BaseActivity;

import common.AccountDialogs;
import common.AvatarLoader;
import common.BloodGroupNames;
import files.ImageSaver;
import common.ToolbarHelper;


public class ProfileChangeActivity extends BaseActivity {

    /**
     * Static listeners, so a setter call affects every later instance of this screen. saveProfile,
     * uploadImage and openAvatarPicker call them without a null check, so they must be set before
     * those paths run.
     */
    private static ProfileListener profileUpdateListener;
    private static ImageListener imageListener;
    private static ProfileListener profileChangeListener;
    /**
     * Each flag is cleared by the first onTextChanged on its field, and that first change does not
     * set hasChanges.
     */
    private boolean firstNameInit = true;
    private boolean lastNameInit = true;
    private CustomEditText firstNameEdit, lastNameEdit, cityEdit, stateEdit, countryEdit, pinCodeEdit, addressEdit;
    private CustomTextView dobText, bloodGroupText;
    /**
     * Holds day, zero-based month and year; bindData fills it from the stored date and the
     * calendar result replaces it.
     */
    private SelectedDate dobDate;
    /**
     * Set together by applySelectedImage. saveProfile uploads only when both are set, and a
     * successful upload clears the flag.
     */
    private boolean imageChanged = false;
    private CircularImageView profileImage;
    private File imageFile;
    /**
     * hasChanges is set by gender or blood group changes, by any OK result from a child screen and
     * by name edits after the first. bloodGroupVisible tracks whether the blood group list is
     * shown.
     */
    private boolean hasChanges, bloodGroupVisible;
    /**
     * Created empty in onCreate, given the profile's coordinates by bindData and replaced by the
     * address picker result; validateForm copies its coordinates into the profile.
     */
    private AddressModel addressModel;
    /**
     * The working copy that every handler edits in place; it is sent back to the caller under the
     * same key "13" after an upload.
     */
    private ProfileModel profile;
    private AccessViewModel viewModel;
    private ImagePickerSheet imagePickerSheet;
    private ActivityHelper activityHelper;

    public static void setProfileUpdateListener(ProfileListener profileUpdateListener) {
        ProfileChangeActivity.profileUpdateListener = profileUpdateListener;
    }

    public static void setImageListener(ImageListener imageListener) {
        ProfileChangeActivity.imageListener = imageListener;
    }

    public static void setProfileChangeListener(ProfileListener profileChangeListener) {
        ProfileChangeActivity.profileChangeListener = profileChangeListener;
    }

    /**
     * Each non-null text field of the picked address goes to both its view and the profile.
     * Coordinates and pin code are copied whatever their values, and a null model changes nothing.
     */
    private void applyAddress(AddressModel addressModel) {
        if (addressModel != null) {
            if (addressModel.getStreet() != null) {
                addressEdit.setText(addressModel.getStreet());
                profile.setAddressLine(addressModel.getStreet());
            }
            if (addressModel.getCity() != null) {
                profile.setCity(addressModel.getCity());
                cityEdit.setText(addressModel.getCity());
            }
            if (addressModel.getState() != null) {
                profile.setState(addressModel.getState());
                stateEdit.setText(addressModel.getState());
            }
            if (addressModel.getCountry() != null) {
                profile.setCountry(addressModel.getCountry());
                countryEdit.setText(addressModel.getCountry());
            }
            profile.setLongitude(addressModel.getLongitude());
            profile.setLatitude(addressModel.getLatitude());
            profile.setPinCode(addressModel.getPinCode());
            pinCodeEdit.setText(String.valueOf(addressModel.getPinCode()));
        }
    }

    private void onClickBloodText(View view) {
        toggleBloodGroupVisibility();
    }

    private void onClickToggleArrow(View view) {
        toggleBloodGroupVisibility();
    }

    /**
     * Only the list container is hidden here. With the flag now false, the next toggle shows both
     * the list and id_view_blood_group again.
     */
    private void onBloodGroupSelected(BloodGroupModel bloodGroupModel) {
        hasChanges = true;
        bloodGroupVisible = false;
        findViewById(R.id.id_linear_blood).setVisibility(View.GONE);
        profile.setBloodGroupId(bloodGroupModel.getId());
        updateBloodGroupText();
    }

    // Gender codes: 2 = male, 3 = female, 4 = other
    private void onGenderChanged(RadioGroup radioGroup, int id) {
        // An id matching none of the three buttons leaves the gender as it was, but still marks
        // the form as changed.
        if (id == R.id.id_radio_button_male)
            profile.setGender(2);
        else if (id == R.id.id_radio_button_female)
            profile.setGender(3);
        else if (id == R.id.id_radio_button_other)
            profile.setGender(4);
        hasChanges = true;
    }

    /**
     * Pending requests are cancelled before finishing, and finish is posted 100 ms later on the
     * calling thread's looper rather than run inline.
     */
    private void onExitConfirmed(AlertDialogBuilder dialogBuilder) {
        dialogBuilder.dismiss();
        cancelRequests();
        new Handler().postDelayed(this::finish, 100);
    }

    /**
     * GALLERY and MANAGER both lead to onClickManager, and 126 is the avatar entry built in
     * onClickImage. The sheet is dismissed after whichever action has started.
     */
    private void onImageOptionSelected(ImageOption imageOption) {
        if (imageOption.getId() == ImagePickerSheet.CAMERA)
            onClickCamera(null);
        else if (imageOption.getId() == ImagePickerSheet.GALLERY)
            onClickManager(null);
        else if (imageOption.getId() == ImagePickerSheet.MANAGER)
            onClickManager(null);
        else if (imageOption.getId() == 126)
            openAvatarPicker();
        imagePickerSheet.dismiss();
    }

    private void openAvatarPicker() {
        // The dialog result is cast to LoadType, and only TYPE_SUCCESS acts. The new image is read
        // from the session rather than from the result. Listeners are notified and RESULT_OK is
        // set, but the screen stays open.
        new AvatarPickerDialog().show(viewModel, getSupportFragmentManager(), result -> {
            LoadType type = (LoadType) result;
            if (type == LoadType.TYPE_SUCCESS) {
                profile.setImage(SessionManager.getInstance().getProfileImage());
                imageListener.onImageChanged(profile.getImage());
                profileChangeListener.onProfileChanged(profile);
                setResult(RESULT_OK);
                ToastHelper.getInstance().show(this, R.string.string_success_avatar_set);
                AvatarLoader.load(this, profile.getImage(), profileImage, R.drawable.image_vd_user_default);
            }
        });
    }

    /**
     * Flips the flag and shows or hides both blood group views together, so they never end up in
     * different states here.
     */
    private void toggleBloodGroupVisibility() {
        if (bloodGroupVisible) {
            bloodGroupVisible = false;
            findViewById(R.id.id_view_blood_group).setVisibility(View.GONE);
            findViewById(R.id.id_linear_blood).setVisibility(View.GONE);
        } else {
            bloodGroupVisible = true;
            findViewById(R.id.id_view_blood_group).setVisibility(View.VISIBLE);
            findViewById(R.id.id_linear_blood).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only previews the file and keeps it for uploadImage; the profile's image field changes only
     * after the server accepts the upload.
     */
    private void applySelectedImage(File imageFile) {
        imageChanged = true;
        this.imageFile = imageFile;
        AvatarLoader.loadFromPath(this, imageFile.getAbsolutePath(), profileImage, R.drawable.image_vd_user_default);
    }

    private void updateBloodGroupText() {
        // On Nougat and above, the overload with a mode flag is used. The colour int is written
        // into the font tag as its decimal string, and the name comes from BloodGroupNames by the
        // profile's current id.
        if (PermissionUtils.isNougatOrAbove())
            bloodGroupText.setText(Html.fromHtml("Blood Group : <font color=" + getResources().getColor(R.color.colorPrimaryDark, null) + "><b>" + BloodGroupNames.getInstance().getNameById(profile.getBloodGroupId()) + "</b></font>", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        else
            bloodGroupText.setText(Html.fromHtml("Blood Group : <font color=" + getResources().getColor(R.color.colorPrimaryDark) + "><b>" + BloodGroupNames.getInstance().getNameById(profile.getBloodGroupId()) + "</b></font>"), TextView.BufferType.SPANNABLE);
    }

    /**
     * Same markup pattern as the blood group text; formatDisplay receives the SelectedDate's day,
     * zero-based month and year.
     */
    private void updateDobText(SelectedDate date) {
        if (PermissionUtils.isNougatOrAbove())
            dobText.setText(Html.fromHtml("Date of Birth : <font color=" + getResources().getColor(R.color.colorPrimaryDark) + "><b>" + DateFormatter.getInstance().formatDisplay(date.getDay(), date.getMonth(), date.getYear()) + "</b></font>", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        else
            dobText.setText(Html.fromHtml("Date of Birth : <font color=" + getResources().getColor(R.color.colorPrimaryDark) + "><b>" + DateFormatter.getInstance().formatDisplay(date.getDay(), date.getMonth(), date.getYear()) + "</b></font>"), TextView.BufferType.SPANNABLE);
    }

    /**
     * Shows progress for the upload step of a save. The view model reports progress, which goes
     * straight onto the bar. On success the result and session are updated and the screen closes;
     * on error the progress is hidden and the screen stays open.
     */
    private void uploadImage() {
        activityHelper.resetProgress();
        activityHelper.showProgress();
        activityHelper.setProgressMessage("Processing Image...");
        // The bar maximum is the file size in KiB: a 2,560,000-byte file gives 2560000 / 1024 =
        // 2500.
        activityHelper.getProgressBar().setMax((int) (imageFile.length() / 1024));
        activityHelper.getProgressBar().setProgress(0);
        viewModel.uploadAvatar(profile, imageFile, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                activityHelper.hideProgress();
                imageChanged = false;
                // Deletes the temporary copy made in onActivityResult, not the file the user
                // picked.
                imageFile.delete();
                // The updated profile goes back under "13", the same key the caller used to pass
                // it in.
                setResult(RESULT_OK, new Intent().putExtra("13", profile));
                profileChangeListener.onProfileChanged(profile);
                imageListener.onImageChanged(profile.getImage());
                SessionManager.getInstance().saveProfile(profile);
                new Handler().postDelayed(ProfileChangeActivity.this::finish, 100);
            }

            @Override
            public void onProgress(Object object, int progress) {
                activityHelper.setProgressMessage("Uploading...");
                activityHelper.getProgressBar().setProgress(progress);
            }

            @Override
            public void onError(Object object, String message) {
                activityHelper.hideProgress();
                // An unauthorized response shows the session-ended dialog instead of the server
                // message.
                if (activityHelper.isUnauthorized(object)) {
                    new AccountDialogs().showSessionEnded(ProfileChangeActivity.this);
                } else
                    ToastHelper.getInstance().show(ProfileChangeActivity.this, message);
            }
        });
    }

    /**
     * Sends the edited fields first. When a new image is pending, the profile is passed to
     * profileUpdateListener and uploadImage takes over notifying, saving and finishing. Otherwise
     * everything happens here, and imageListener receives an empty string.
     */
    private void saveProfile() {
        activityHelper.resetProgress();
        viewModel.updateProfile(profile, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                activityHelper.hideProgress();
                if (imageChanged && imageFile != null) {
                    profileUpdateListener.onProfileChanged(profile);
                    uploadImage();
                } else {
                    profileUpdateListener.onProfileChanged(profile);
                    SessionManager.getInstance().saveProfile(profile);
                    profileChangeListener.onProfileChanged(profile);
                    imageListener.onImageChanged("");
                    ToastHelper.getInstance().show(ProfileChangeActivity.this, getString(R.string.string_toast_success));
                    activityHelper.hideProgress();
                    setResult(RESULT_OK);
                    new Handler().postDelayed(ProfileChangeActivity.this::finish, 100);
                }
            }

            @Override
            public void onError(Object object, String message) {
                activityHelper.hideProgress();
                ToastHelper.getInstance().show(ProfileChangeActivity.this, message);
            }
        });
    }

    /**
     * Stops at the first failing check and returns false; by how it is used here, a true result
     * from validateMinLength means the field is too short. The checks run in this order: first and
     * last name against the resource minimum, blood group chosen (not -1), address present, then
     * the location and remaining fields.
     */
    private boolean validateForm() {
        if (activityHelper.validateMinLength(firstNameEdit, getResources().getInteger(R.integer.validation_min_name))) {
            return false;
        } else if (activityHelper.validateMinLength(lastNameEdit, getResources().getInteger(R.integer.validation_min_name))) {
            return false;
        } else if (profile.getBloodGroupId() == -1) {
            // Selecting the container marks it as the error spot; it is cleared just below once a
            // group exists.
            findViewById(R.id.id_parent_blood).setSelected(true);
            return false;
        }
        // Clears the blood group error mark once a group exists, so an old highlight does not stay
        // after a later failure.
        findViewById(R.id.id_parent_blood).setSelected(false);
        if (activityHelper.isFieldEmpty(addressEdit)) {
            findViewById(R.id.id_linear_address).setSelected(true);
            return false;
        } else if (profile.getLatitude() != 0 && profile.getLongitude() != 0 && !activityHelper.validateMinLength(addressEdit, 2)) {
            findViewById(R.id.id_linear_address).setSelected(false);
            // City, state and country need 2 characters and the pin code needs 4, checked in that
            // order.
            if (activityHelper.validateMinLength(cityEdit, 2))
                return false;
            else if (activityHelper.validateMinLength(stateEdit, 2))
                return false;
            else if (activityHelper.validateMinLength(countryEdit, 2))
                return false;
            else if (activityHelper.validateMinLength(pinCodeEdit, 4))
                return false;
            else {
                // Coordinates come from addressModel, which holds either the picker result or the
                // values bindData copied from the profile.
                profile.setLongitude(addressModel.getLongitude());
                profile.setLatitude(addressModel.getLatitude());
            }
            // Text fields are written into the profile only after every check passes, so a failed
            // validation leaves the profile's text fields as they were.
            profile.setFirst(String.valueOf(firstNameEdit.getText()));
            profile.setAddressLine(String.valueOf(addressEdit.getText()));
            profile.setLast(String.valueOf(lastNameEdit.getText()));
            profile.setPinCode(String.valueOf(pinCodeEdit.getText()));
            profile.setCity(String.valueOf(cityEdit.getText()));
            profile.setState(String.valueOf(stateEdit.getText()));
            profile.setCountry(String.valueOf(countryEdit.getText()));
        } else {
            findViewById(R.id.id_linear_address).setSelected(true);
            ToastHelper.getInstance().show(this, getString(R.string.string_toast_location_via_map));
            return false;
        }
        return true;
    }

    /**
     * Wires click targets to the date, blood group and image handlers. It also watches the two
     * name fields so that edits count as changes.
     */
    public void bindListeners() {
        findViewById(R.id.id_image_edit).setOnClickListener(this::onClickImage);
        findViewById(R.id.id_text_dob).setOnClickListener(this::onClickArrowDob);
        findViewById(R.id.id_image_arrow_dob).setOnClickListener(this::onClickArrowDob);
        bloodGroupText.setOnClickListener(this::onClickBloodText);
        findViewById(R.id.id_image_arrow).setOnClickListener(this::onClickToggleArrow);
        // The first change comes from filling in the saved name and is not a user edit
        firstNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!firstNameInit)
                    hasChanges = true;
                else
                    firstNameInit = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        lastNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!lastNameInit)
                    hasChanges = true;
                else
                    lastNameInit = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Besides finding views, this method wires the address picker button and keeps its icon in
     * step with the address text. It forces the full address section visible and shows the blood
     * group list.
     */
    public void findViews() {
        profileImage = findViewById(R.id.id_image);
        dobText = findViewById(R.id.id_text_dob);
        bloodGroupText = findViewById(R.id.id_text_blood);
        firstNameEdit = findViewById(R.id.id_edit_first);
        lastNameEdit = findViewById(R.id.id_edit_last);
        AppCompatImageView imageButton = findViewById(R.id.id_image_button_address);
        imageButton.setOnClickListener(this::onClickAddressPicker);
        addressEdit = findViewById(R.id.id_edit_address);
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty address shows the "add location" icon, and any text shows the "edit"
                // icon.
                if (editable.length() == 0)
                    imageButton.setImageResource(R.drawable.icon_vd_location_add);
                else
                    imageButton.setImageResource(R.drawable.icon_vd_location_edit);
            }
        });
        cityEdit = findViewById(R.id.id_edit_city);
        stateEdit = findViewById(R.id.id_edit_state);
        countryEdit = findViewById(R.id.id_edit_country);
        pinCodeEdit = findViewById(R.id.id_edit_pincode);
        addressEdit.setVisibility(View.VISIBLE);
        findViewById(R.id.id_text_button_address).setVisibility(View.GONE);
        findViewById(R.id.id_parent_address_one).setVisibility(View.VISIBLE);
        findViewById(R.id.id_parent_address_two).setVisibility(View.VISIBLE);
        // The list's initial selection uses the session's blood group id, not the incoming
        // profile's. Because the gender listener below is attached before bindData checks a
        // button, that initial check also runs onGenderChanged.
        BloodGroupNames.getInstance().showBloodGroups(null, this, this::onBloodGroupSelected, SessionManager.getInstance().getBloodGroupId());
        ((RadioGroup) findViewById(R.id.id_radio_group_gender)).setOnCheckedChangeListener(this::onGenderChanged);
    }

    /**
     * Scoped to this activity, so the same AccessViewModel instance is returned while the activity
     * exists.
     */
    public void initViewModel() {
        viewModel = new ViewModelProvider(this).get(AccessViewModel.class);
    }

    @Override
    public void cancelRequests() {
        // The view model is missing when onCreate closed the screen for want of a profile.
        if (viewModel != null) {
            // Stops any update or upload still in flight so its callbacks do not run on a closing
            // screen.
            viewModel.cancelRequests();
        }
    }

    @Override
    public void bindData() {
        // Gender code 2 checks male and 4 checks other; any other value, 3 included, checks
        // female.
        firstNameEdit.setText(profile.getFirst());
        lastNameEdit.setText(profile.getLast());
        if (profile.getGender() == 2)
            ((RadioButton) findViewById(R.id.id_radio_button_male)).setChecked(true);
        else if (profile.getGender() == 4)
            ((RadioButton) findViewById(R.id.id_radio_button_other)).setChecked(true);
        else
            ((RadioButton) findViewById(R.id.id_radio_button_female)).setChecked(true);
        AvatarLoader.load(this, profile.getImage(), profileImage, R.drawable.image_vd_user_default);
        cityEdit.setText(profile.getCity());
        // Seeds addressModel with the saved coordinates so validateForm has values even when the
        // address picker is never used.
        addressModel.setLatitude(profile.getLatitude());
        addressModel.setLongitude(profile.getLongitude());
        addressEdit.setText(profile.getAddressLine());
        stateEdit.setText(profile.getState());
        countryEdit.setText(profile.getCountry());
        pinCodeEdit.setText(profile.getPinCode());
        updateBloodGroupText();
        // Date of birth is stored as yyyy-MM-dd
        dobDate.setYear(Integer.parseInt(profile.getDob().substring(0, 4)));
        // For example, "1990-07-15" gives year 1990, month 7 - 1 = 6 and day 15; a dob shorter
        // than 10 characters makes substring throw.
        dobDate.setMonth(Integer.parseInt(profile.getDob().substring(5, 7)) - 1);
        dobDate.setDay(Integer.parseInt(profile.getDob().substring(8, 10)));
        updateDobText(dobDate);
    }

    /**
     * Progress is hidden for every result, but only RESULT_OK is handled. Any OK result marks the
     * form as changed and dismisses the image sheet before the request code is dispatched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityHelper.hideProgress();
        if (resultCode == RESULT_OK) {
            if (imagePickerSheet != null)
                imagePickerSheet.dismiss();
            hasChanges = true;
            switch (requestCode) {
                case 1100:
                    dobDate = data.getParcelableExtra("data");
                    // dobDate is replaced even when the date is invalid, but the profile and the
                    // text are updated only for a valid date.
                    if (ValidationUtils.isValidDate(dobDate)) {
                        profile.setDob(DateFormatter.getInstance().formatForStorage(dobDate.getDay(), dobDate.getMonth(), dobDate.getYear()));
                        updateDobText(dobDate);
                    }
                    break;
                case 3:
                    // Result of the file manager picker; the content URI is turned into a file
                    // path by ImageSaver, and a null path or a missing file is dropped without a
                    // message.
                    if (data.getData() != null) {
                        String fileName = ImageSaver.getInstance().getPath(this, data.getData());
                        if (fileName != null) {
                            File srcFile = new File(fileName);
                            if (srcFile.exists()) {
                                // Takes the text after the last dot, lowercased, so "Photo.JPG"
                                // gives "jpg"; a name with no dot gives the whole name, since
                                // lastIndexOf returns -1.
                                String extension = srcFile.getName().substring(srcFile.getName().lastIndexOf(".") + 1).toLowerCase();
                                // The limit is 4 * 1024 * 1024 = 4,194,304 bytes, and a file of
                                // exactly that size is rejected.
                                if (srcFile.length() < 1024 * 1024 * 4) {
                                    if (ImageSaver.getInstance().isAllowedExtension(extension)) {
                                        // Works on a temporary copy so that uploadImage can delete
                                        // it after a successful upload.
                                        File imageFile = ImageSaver.getInstance().createTempFile(srcFile.getName());
                                        ImageSaver.getInstance().copyFile(imageFile.getAbsolutePath(), srcFile.getAbsolutePath());
                                        applySelectedImage(imageFile);
                                    } else
                                        ToastHelper.getInstance().show(this, "Please Select the Correct Image.");
                                } else
                                    ToastHelper.getInstance().show(this, "File size is must be smaller then 4 MB");
                            }
                        }
                    }
                    break;
                case 121:
                    // The camera screen returns a file path in "imagePath" rather than a URI, then
                    // goes through the same existence, size and extension checks as case 3.
                    String fileName = data.getStringExtra("imagePath");
                    File srcFile = new File(fileName);
                    if (srcFile.exists()) {
                        String extension = srcFile.getName().substring(srcFile.getName().lastIndexOf(".") + 1).toLowerCase();
                        if (srcFile.length() < 1024 * 1024 * 4) {
                            if (ImageSaver.getInstance().isAllowedExtension(extension)) {
                                File imageFile = ImageSaver.getInstance().createTempFile(srcFile.getName());
                                ImageSaver.getInstance().copyFile(imageFile.getAbsolutePath(), srcFile.getAbsolutePath());
                                applySelectedImage(imageFile);
                            } else
                                ToastHelper.getInstance().show(this, "Please Select the Correct Image.");
                        } else
                            ToastHelper.getInstance().show(this, "File size is must be smaller then 4 MB");
                    }
                    break;
                case 123:
                    // Stores the picker result in the field that validateForm later reads for
                    // coordinates, then shows it.
                    applyAddress(addressModel = data.getParcelableExtra("13"));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved changes, leaving goes through a confirmation dialog whose yes button runs
        // onExitConfirmed; otherwise requests are cancelled and the screen closes at once.
        if (hasChanges)
            new AlertDialogBuilder(this).setMessage(getString(R.string.string_message_alert_are_you_sure_go_back)).setPositiveButton(R.string.string_button_name_yes_want, this::onExitConfirmed).setNegativeButton(R.string.library_string_button_name_no).show();
        else {
            cancelRequests();
            finish();
        }
    }

    public void onClickAddressPicker(View view) {
        // The picker opens only when checkPermission returns true for request code 121.
        if (PermissionUtils.checkPermission(this, 121)) {
            // Hands the current address to the picker so it opens on those values.
            AddressModel address = new AddressModel();
            address.setStreet(profile.getAddressLine());
            address.setLongitude(profile.getLongitude());
            address.setLatitude(profile.getLatitude());
            address.setCity(profile.getCity());
            address.setCountry(profile.getCountry());
            address.setPinCode(profile.getPinCode());
            address.setState(profile.getState());
            Intent intent = new Intent(this, AddressPickerActivity.class);
            intent.putExtra("13", address);
            // The result returns as request code 123 and is handled by applyAddress.
            startActivityForResult(intent, 123);
        }
    }

    public void onClickArrowDob(View view) {
        // The calendar's selection background and header colour are set on the shared ThemeManager
        // before launch.
        ThemeManager.getInstance().setSelectionBackground(R.drawable.calendar_selection_background).setHeaderColor(R.color.colorPrimaryDark);
        Intent intent = new Intent(this, ActivityCalenderSingle.class);
        intent.putExtra("d", dobDate.getDay());
        intent.putExtra("m", dobDate.getMonth());
        intent.putExtra("y", dobDate.getYear());
        intent.putExtra("t", getString(R.string.string_activity_name_dob));
        // The latest selectable year is four years before the current year, and the calendar opens
        // on the current dob.
        intent.putExtra("maxY", DateFormatter.getInstance().getCurrentYear() - 4);
        startActivityForResult(intent, 1100);
    }

    public void onClickBack(View view) {
        onBackPressed();
    }

    public void onClickCamera(View view) {
        Intent intent = new Intent(this, com.torroto.utils.custom.CameraActivity.class);
        startActivityForResult(intent, 121);
    }

    /**
     * The sheet and its four options are built on the first tap only and reused afterwards.
     */
    public void onClickImage(View view) {
        if (imagePickerSheet == null) {
            ArrayList<ImageOption> optionList = new ArrayList<>();
            optionList.add(new ImageOption(ImagePickerSheet.CAMERA, getString(R.string.string_button_name_camera), R.drawable.library_icon_vd_camera, R.drawable.library_background_intent_five, 121));
            optionList.add(new ImageOption(ImagePickerSheet.GALLERY, getString(R.string.string_button_name_gallery), R.drawable.library_icon_vd_gallery, R.drawable.library_background_intent_three, "image/*", 120));
            optionList.add(new ImageOption(ImagePickerSheet.MANAGER, getString(R.string.string_button_name_manager), R.drawable.icon_vd_manager, R.drawable.library_background_intent_four, "image/*", 125));
            optionList.add(new ImageOption(126, getString(R.string.string_button_name_avatar), R.drawable.icon_vd_avatar, R.drawable.library_background_intent_five, "image/*", 126));
            imagePickerSheet = new ImagePickerSheet().setContext(this).setOptions("Choose Profile Pic", optionList, this::onImageOptionSelected);
        }
        imagePickerSheet.show(getSupportFragmentManager());
    }

    public void onClickManager(View view) {
        // Uses permission request code 122, and the picked file comes back as request code 3. A
        // device with no matching app gets a toast instead of a crash.
        if (PermissionUtils.checkPermission(this, 122)) {
            Intent intent = ImageSaver.getInstance().createPickerIntent(this, "image/*", true);
            try {
                startActivityForResult(intent, 3);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onClickUpdate(View view) {
        // Nothing is sent unless every form check passes.
        if (validateForm())
            saveProfile();
    }

    @Override
    protected void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        setContentView(R.layout.activity_profile_change);
        // Every later step needs the profile, so without it the screen finishes before any setup.
        profile = getIntent().getParcelableExtra("13");
        if (profile != null) {
            activityHelper = new ActivityHelper(this);
            dobDate = new SelectedDate();
            // dobDate and addressModel must exist before bindData writes into them, and the views
            // must be found first for the same reason.
            addressModel = new AddressModel();
            initToolbar();
            findViews();
            bindData();
            bindListeners();
            initViewModel();
        } else
            finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels requests here too, so callbacks do not reach views after the activity is
        // destroyed.
        cancelRequests();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button takes the same path as back, so the unsaved-changes prompt
        // applies there too.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the working profile under "S" and the picked date under "1".
        outState.putParcelable("S", profile);
        outState.putParcelable("1", dobDate);
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        setSupportActionBar(findViewById(R.id.id_app_bar));
        // ToolbarHelper sets up the action bar with an empty title.
        ToolbarHelper.setup(getSupportActionBar(), "", this);
    }

}
