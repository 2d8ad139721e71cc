/*
 * Lets the user sign in with a phone number, email or username plus a country dial code, then
 * passes the entry to viewModel.sendOtp and opens VerificationActivity for request code 5. Shared
 * state lives in profile, which holds the dial code, the accepted input and later the signed-in
 * details, and in savedProfiles, the recently used profiles shown as a tappable list. onCreate
 * must create profile and activityHelper before setupViews, and setupCountryPicker runs after it.
 * Typing, the hint picker and a tap on a recent profile all funnel into onClickSubmit.
 * onActivityResult then either re-initialises the views, fills the field from a picked credential,
 * or saves the session and opens the dashboard.
 */
package com.torroto.ui.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.torroto.R;
import com.torroto.activities.home.DashboardHomeActivity;
import com.torroto.custom.CustomButton;
import com.torroto.custom.CustomEditText;
import com.torroto.custom.CustomTextView;
import com.torroto.jetpack.entities.ProfileModel;
import com.torroto.utils.myapplication.MyApplication;

import toast.ToastHelper;
import countries.Country;
import picker.CountryPicker;
import listeners.CountryListener;
import utils.ValidationUtils;
import utils.ContactHelper;
import com.torroto.extra.CheckConnection;
import callbacks.ItemActionListener;
import callbacks.RequestCallback;
import viewmodels.AccessViewModel;
import preferences.ProfileRepository;
import session.SessionManager;
import features.FeatureFlags;
import features.Feature;
import adapters.ProfileAdapter;
import base.BaseActivity;
import navigation.Navigator;
import dialogs.OnboardingDialog;
import helpers.ActivityHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccessActivity extends BaseActivity {
    private AccessViewModel viewModel;
    private CustomEditText numberField;
    private CustomTextView countryCodeText, errorText;
    private ActivityHelper activityHelper;
    /**
     * Holds the current dial code and, after validation, the accepted input as username; a tap on
     * a recent profile replaces it with that saved instance.
     */
    private ProfileModel profile;
    /**
     * Recent profiles that have a non-empty mobile number, newest first; onActivityResult prepends
     * to it and writes it back through ProfileRepository.
     */
    private ArrayList<ProfileModel> savedProfiles;
    private CustomButton submitButton;
    private CountryPicker countryPicker;
    /**
     * Created lazily by requestHint on first use and reused afterwards; releaseResources
     * disconnects it only if it exists.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Only attached to numberField: it clears the activated state of both the field and the
     * country row, then marks the field active only while it holds focus, so at most one of the
     * two looks active.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            numberField.setActivated(false);
            findViewById(R.id.id_linear_country).setActivated(false);

            if (hasFocus) {
                view.setActivated(true);
            } else {
                view.setActivated(false);
            }
        }
    };

    private void onParentNumberClick(View view) {
        requestHint();
    }

    private void onLanguageClick(View view) {
        // Request code 99 is matched in onActivityResult, where an OK result reruns setupViews.
        startActivityForResult(new Intent(this, LanguageActivity.class), 99);
        Navigator.getInstance().openLanguage(this);
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // Returning true consumes the Done action, so the keyboard does not also run its default
        // handling; any other action is left to the framework.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activityHelper.hideKeyboard();
            onClickSubmit(view);
            return true;
        }
        return false;
    }

    private void applyCountry(Country country) {
        // The country picker and the session fallback both go through here, which keeps the shown
        // dial code and profile's numeric code together; that code later drives the max-length
        // rule and number validation.
        countryCodeText.setText(country.getDialCodeText());
        profile.setCountryCode(country.getDialCode());
    }

    public void setupViews() {
        initInputFields();
        setupLastUsedProfiles();
        initViewModel();
        bindListeners();
    }

    private boolean validateFields() {
        // validateInput either returns the normalized text or null after it has already written
        // the reason into errorText, so this method only toggles colours and visibility.
        String userInput = validateInput(String.valueOf(numberField.getText()));

        /*If user input is valid*/
        if (userInput != null) {
            numberField.setTextColor(getResources().getColor(R.color.colorEditTextText));
            errorText.setVisibility(View.GONE);
            // Numbers, emails and usernames alike are stored as username, which is what sendOtp
            // later receives in profile.
            profile.setUsername(userInput);
            return true;
        }

        numberField.setTextColor(getResources().getColor(R.color.colorErrorMessage));
        numberField.setSelected(true);
        errorText.setVisibility(View.VISIBLE);
        numberField.requestFocus();

        return false;
    }

    public boolean isValidUsername(String username) {
        // Any character other than a letter, digit or space counts as special; since
        // normalizeInput has already removed spaces, "ab_cd" fails on the underscore and "abcd"
        // passes.
        String regex = "[^a-zA-Z0-9 ]";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(username);

        if (matcher.find()) {
            numberField.setTextColor(getResources().getColor(R.color.colorErrorMessage));
            errorText.setText(R.string.string_toast_username_special);
            ToastHelper.getInstance().show(this, R.string.string_toast_username_special);
            return false;
        }

        return true;
    }

    /*Method will remove spaces from input string*/
    public String normalizeInput(String string) {
        // An empty string is returned as is; otherwise " a b " becomes "ab", because trim drops
        // the outer whitespace and replaceAll removes inner spaces only, not tabs.
        if (!string.isEmpty()) {
            string = string.trim();
            string = string.replaceAll(" ", "");
        }
        return string;
    }

    public void bindListeners() {
        findViewById(R.id.id_parent_number).setOnClickListener((view) -> onParentNumberClick(view));
        findViewById(R.id.id_text_change_language).setOnClickListener((view) -> onLanguageClick(view));
        numberField.setOnFocusChangeListener(focusListener);
        // Runs on every edit: it clears any error shown by validateFields and enables the submit
        // button only while the field is non-empty, and that enabled state is the gate
        // onClickSubmit checks.
        numberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                numberField.setSelected(false);
                errorText.setVisibility(View.GONE);
                numberField.setTextColor(getResources().getColor(R.color.colorEditTextText));

                if (editable.length() > 0) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        });
        numberField.setOnEditorActionListener((view, actionId, keyEvent) -> onEditorAction(view, actionId, keyEvent));
    }

    public void setupCountryPicker() {
        // The picker is built once here; selection goes through applyCountry, search is turned off
        // and the load and error callbacks do nothing.
        countryPicker = new CountryPicker().setCountries(activityHelper.getSupportedCountries()).setContext(this).setCountryListener(new CountryListener() {
            @Override
            public void onCountrySelected(Country country) {
                applyCountry(country);
            }

            @Override
            public void onCountriesLoaded(ArrayList<Country> countryArrayList) {

            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        }).setSearchEnabled(false);

        countryCodeText = findViewById(R.id.id_country_code);
        // The country is looked up from the ISO code the session holds; when the lookup yields
        // nothing valid, the dial code falls back to 91 both on screen and in profile.
        Country country = countryPicker.getCountryByCode(SessionManager.getInstance().getCountryIso());

        if (ValidationUtils.isValid(country)) {
            applyCountry(country);
        } else {
            countryCodeText.setText("+91");
            profile.setCountryCode(91);
        }
    }

    public void setupLastUsedProfiles() {
        savedProfiles = new ArrayList<>();
        // The repository array is filtered so that only entries with a mobile number reach the
        // adapter.
        ProfileModel lastSavedProfiles[] = ProfileRepository.getInstance().getProfiles();

        for (ProfileModel profile : lastSavedProfiles) {
            if (profile.getMobileNumber() != null && !profile.getMobileNumber().isEmpty())
                savedProfiles.add(profile);
        }

        // Visibility follows the unfiltered array length, so the section is shown whenever the
        // repository returned any profile.
        if (lastSavedProfiles.length > 0) {
            activityHelper.findRecyclerView().setAdapter(new ProfileAdapter(savedProfiles, new ItemActionListener() {
                @Override
                public void onItemClick(Object model) {
                    super.onItemClick(model);
                    // Tapping a recent profile makes it the working profile, fills the field and
                    // submits at once; onClickSubmit ignores its view argument, so null is passed.
                    profile = (ProfileModel) model;
                    numberField.setText(profile.getMobileNumber());
                    onClickSubmit(null);
                }
            }));
            findViewById(R.id.id_parent_lastly_used).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.id_parent_lastly_used).setVisibility(View.GONE);
        }
    }

    public void initInputFields() {
        submitButton = findViewById(R.id.id_button_submit);
        submitButton.setEnabled(false);
        errorText = findViewById(R.id.id_text_error);
        numberField = findViewById(R.id.id_edit_number);
        // A second watcher, separate from the one in bindListeners, that only adjusts the field's
        // maximum length.
        numberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                /*updating input field max length dynamically*/
                if (charSequence.length() > 4) {
                    String userInput = charSequence.toString();

                    if (isNumeric(userInput)) {
                        if (profile.getCountryCode() == 91) {
                            activityHelper.setMaxLength(numberField, 10);
                        } else {
                            activityHelper.setMaxLength(numberField, 20);
                        }
                    } else {
                        activityHelper.setMaxLength(numberField, 80);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        TextView textTerms = findViewById(R.id.id_text_terms);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The terms text is built as description, space, terms label, " and ", privacy label, then
        // a closing period, with each label made clickable.
        builder.append(getString(R.string.string_label_terms_desc)).append(" ");
        String termsLabel = getString(R.string.string_label_terms);
        builder.append(termsLabel);
        // The span is attached right after its label is appended, so it covers the last
        // termsLabel.length() characters; with "Agree to" and "Terms" the builder has 14
        // characters and the span runs from 9 to 14.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                new ContactHelper().openUrl(AccessActivity.this, "https://www.donorhub.example/terms-of-use");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }, builder.length() - termsLabel.length(), builder.length(), 0);

        builder.append(" and ");
        String privacyLabel = getString(R.string.string_label_privacy);
        builder.append(privacyLabel);
        // Same end-anchored range rule, taken after " and " and the privacy label are appended and
        // before the final period.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                new ContactHelper().openUrl(AccessActivity.this, "https://www.donorhub.example/privacy-policy");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }, builder.length() - privacyLabel.length(), builder.length(), 0);
        builder.append(".");
        // Without LinkMovementMethod the ClickableSpan onClick handlers would not receive taps.
        textTerms.setMovementMethod(LinkMovementMethod.getInstance());
        textTerms.setText(builder, TextView.BufferType.SPANNABLE);
    }

    public void initViewModel() {
        viewModel = new ViewModelProvider(this).get(AccessViewModel.class);
    }

    public boolean isNumeric(String string) {
        // Anything Double.parseDouble accepts counts as numeric, including decimals and a leading
        // sign, while an empty string or one with letters throws and returns false.
        try {
            Double.parseDouble(string);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Returns the normalized string, or null with errorText already set. Checks run in order:
     * number through activityHelper.isInvalidNumber, then email pattern, then username.
     */
    public String validateInput(String string) {
        // Normalization happens first, so every later check and the returned value see the input
        // without spaces.
        string = normalizeInput(string);

        if (isNumeric(string)) {

            // Here a true result from isInvalidNumber means the number is rejected.
            if (activityHelper.isInvalidNumber(numberField, profile.getCountryCode(), errorText)) {
                errorText.setText(R.string.string_toast_check_number_and_code);
                return null;
            }
            return string;
        }

        // An email is accepted as soon as it matches the platform address pattern; it never
        // reaches the username checks.
        if (Patterns.EMAIL_ADDRESS.matcher(string).matches()) {
            return string;
        }

        if (isValidUsername(string)) {
            // Usernames must be 4 to 15 characters after normalization; for example "abc" fails
            // with the length message and "abcdefghijklmnop" (16) fails the same way.
            if (string.length() >= 4 && string.length() <= 15) {
                return string;
            } else {
                errorText.setText(R.string.string_toast_username_length);
            }
        } else {
            errorText.setText(R.string.string_message_email_incorrect);
        }

        return null;
    }

    public void requestHint() {
        // Asks the credential picker for both email and phone hints across the listed account
        // types, with cancel and add-account buttons shown.
        HintRequest hintRequest = new HintRequest.Builder().setHintPickerConfig(new CredentialPickerConfig.Builder().setShowCancelButton(true).setShowAddAccountButton(true).build()).setAccountTypes(IdentityProviders.GOOGLE, IdentityProviders.TWITTER, IdentityProviders.FACEBOOK, IdentityProviders.MICROSOFT).setEmailAddressIdentifierSupported(true).setPhoneNumberIdentifierSupported(true).build();

        if (ValidationUtils.isNull(googleApiClient)) {
            // enableAutoManage ties the client to this activity's lifecycle under client id 9;
            // connection failures go to an empty handler.
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this).addApi(Auth.CREDENTIALS_API).enableAutoManage(this, 9, (connectionResult) -> onConnectionFailed(connectionResult));
            googleApiClient = builder.build();
        }

        PendingIntent pendingIntent = Auth.CredentialsApi.getHintPickerIntent(googleApiClient, hintRequest);
        try {
            // Request code 4 is handled in onActivityResult; if sending the intent fails, the
            // exception is caught and the method ends without feedback.
            startIntentSenderForResult(pendingIntent.getIntentSender(), 4, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
        }
    }

    private static void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The keyboard is hidden on every touch anywhere on screen, before the event reaches any
        // view.
        activityHelper.hideKeyboard();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void releaseResources() {
        // Called from onBackPressed; it assumes onCreate already set viewModel and countryPicker,
        // since both are used without a null check.
        activityHelper.hideProgress();
        if (ValidationUtils.isValid(googleApiClient)) {
            googleApiClient.disconnect();
        }
        viewModel.cancelRequests();
        countryPicker.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every case here runs only for RESULT_OK; cancelled or failed results from any request
        // code are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 99:
                    // Reruns view setup after LanguageActivity; setupCountryPicker is not
                    // repeated, so the picker and dial-code text keep their state.
                    setupViews();
                    break;
                case 4:
                    Credential credential = null;
                    if (data != null) {
                        credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                    }

                    if (ValidationUtils.isValid(credential)) {
                        // The picked id is trimmed before filling the field: "0712345" becomes
                        // "712345", and "+91712345" becomes "712345" because the "+91" prefix is
                        // removed.
                        if (credential.getId().startsWith("0")) {
                            numberField.setText(credential.getId().substring(1, credential.getId().length()));
                        } else {
                            numberField.setText(credential.getId().replace("+91", ""));
                        }
                    }

                    activityHelper.hideKeyboard();
                    // Submission is attempted even when no credential came back; onClickSubmit
                    // then validates whatever text the field holds.
                    onClickSubmit(null);
                    break;
                case 5:
                    startActivity(new Intent(this, DashboardHomeActivity.class));
                    Toast.makeText(this, getString(R.string.string_label_welcome_torroto), Toast.LENGTH_SHORT).show();

                    SessionManager.getInstance().fillProfile(profile); /*The signed-in profile the verification saved*/
                    boolean isAlreadySaved = false;

                    // A duplicate is detected by mobile number alone, and a profile already in the
                    // list is neither moved nor rewritten.
                    for (ProfileModel savedProfile : savedProfiles) {
                        if (profile.getMobileNumber().equals(savedProfile.getMobileNumber())) {
                            isAlreadySaved = true;
                            break;
                        }
                    }

                    if (!isAlreadySaved) {
                        // With three saved profiles the third is dropped, so after prepending the
                        // new one the list stays at three.
                        if (savedProfiles.size() > 2) {
                            savedProfiles.remove(2);
                        }

                        ProfileModel profileModel = new ProfileModel();
                        profileModel.setUsername(profile.getUsername());
                        // The mobile number comes from the session, while the other fields are
                        // copied from the profile the session just filled.
                        profileModel.setMobileNumber(SessionManager.getInstance().getMobileNumber());
                        profileModel.setEmail(profile.getEmail());
                        profileModel.setCountryCode(profile.getCountryCode());
                        profileModel.setFirst(profile.getFirst());
                        profileModel.setLast(profile.getLast());

                        savedProfiles.add(0, profileModel);
                        ProfileRepository.getInstance().saveProfiles(savedProfiles);
                    }

                    finish();
                    break;
                default:
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseResources();
    }

    public void onClickClearLastlyUsed(View view) {
        ProfileRepository.getInstance().clearLastUsed();
        findViewById(R.id.id_parent_lastly_used).setVisibility(View.GONE);
    }

    public void onClickFlag(View view) {
        numberField.setSelected(false);
        findViewById(R.id.id_linear_country).setActivated(true);

        if (!countryPicker.isAdded()) {
            countryPicker.show(getSupportFragmentManager());
        }
    }

    public void onClickSubmit(View view) {
        // The button's enabled state doubles as the guard against empty input and against a second
        // send while a request is running, because it is turned off until a callback arrives.
        if (findViewById(R.id.id_button_submit).isEnabled()) {
            errorText.setVisibility(View.GONE);

            if (validateFields()) {
                if (CheckConnection.checkConnection(this)) {
                    // Both the button and the number row are disabled for the request's duration,
                    // and each callback turns them back on.
                    findViewById(R.id.id_button_submit).setEnabled(false);
                    findViewById(R.id.id_parent_number).setEnabled(false);
                    activityHelper.showProgress();

                    viewModel.sendOtp(profile, new RequestCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            super.onSuccess(response);
                            activityHelper.hideProgress();
                            findViewById(R.id.id_button_submit).setEnabled(true);
                            findViewById(R.id.id_parent_number).setEnabled(true);

                            // The verification screen opens 100 ms after success, carrying profile
                            // under extra key "13" and request code 5, whose OK result completes
                            // sign-in in onActivityResult.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivityForResult(new Intent(AccessActivity.this, VerificationActivity.class).putExtra("13", profile), 5);
                                }
                            }, 100);
                        }

                        @Override
                        public void onFailure(Object response, String message) {
                            super.onFailure(response, message);

                            findViewById(R.id.id_button_submit).setEnabled(true);
                            findViewById(R.id.id_parent_number).setEnabled(true);
                            activityHelper.hideProgress();
                            // A null or invalid message leaves the error line empty but still
                            // visible; the toast receives the raw message either way.
                            errorText.setText(ValidationUtils.isValid(message) ? message : "");
                            errorText.setVisibility(View.VISIBLE);

                            ToastHelper.getInstance().show(AccessActivity.this, message);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access);

        // profile and activityHelper must exist before setupViews, which uses both.
        profile = new ProfileModel();
        activityHelper = new ActivityHelper(this);

        setupViews();
        setupCountryPicker();

        // The flag is saved as shown even when the onboarding feature is off, so the dialog is
        // never offered on a later launch.
        if (!ProfileRepository.getInstance().isOnboardingShown()) {
            if (FeatureFlags.isEnabled(Feature.ONBOARDING_DIALOG)) {
                new OnboardingDialog(this);
            }
            ProfileRepository.getInstance().setOnboardingShown(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionManager.getInstance().refresh();

        // Runs on every resume after the session refresh; when the application reports consent as
        // given, the screen closes at once.
        if (MyApplication.getInstance().isConsentGiven()) {
            finish();
        }
    }
}
