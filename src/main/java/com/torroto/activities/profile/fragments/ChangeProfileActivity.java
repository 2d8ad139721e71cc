/*
 * Shows the user's profile and address and lets them edit and save it. Loading runs in a chain:
 * ProfileService returns the profile through a result receiver, the address is then fetched by its
 * id, and the country, state and city spinners fill one after another because each real selection
 * requests the next level. The checkForMenu flag switches between view mode and edit mode, and the
 * options menu follows it. Saving checks the form, locks it, then posts the profile, then the
 * address, and then the username if one is set, and finally reloads. profileModel is the shared
 * state: the spinners, radio buttons, date picker and username check write to it, and validation
 * and the save requests read from it.
 */
package com.torroto.activities.profile.fragments;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torroto.R;
import com.torroto.activities.resultreceivers.ResultReciverFromService;
import com.torroto.extra.CheckConnection;
import com.torroto.extra.InterfaceIntent;
import com.torroto.extra.L;
import com.torroto.extra.UtilityCheckPermission;
import com.torroto.extra.UtilityClass;
import com.torroto.jetpack.entities.BloodGroupModel;
import com.torroto.models.ProfileModel;
import com.torroto.models.UtilityModels;
import com.torroto.utils.myapplication.MyApplication;
import com.torroto.service.ProfileService;
import com.torroto.sharedpreferences.AppLoginSession;
import com.torroto.volley.ResulReciversKeys;
import com.torroto.volley.UtilityVolley;
import com.torroto.volley.VolleyAppHelper;
import com.torroto.volley.VolleyMultipartRequest;
import com.torroto.volley.VolleySingleton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener in three roles: the click target for the clear buttons and the verify
 * button, the receiver of ProfileService results, and the date picker callback. Each of these
 * writes into profileModel or into the views.
 */
public class ChangeProfileActivity extends AppCompatActivity implements View.OnClickListener, ResultReciverFromService.Receiver, DatePickerDialog.OnDateSetListener {

    CircleImageView imageView;
    /**
     * textView is not set in findView. It is assigned only in userNameMethod, which editView
     * calls, and validation later reads its text.
     */
    TextView dobButton, textView;
    DatePickerDialog dpd;
    EditText editTextUserName, editTextStreet, editTextPinCode, editTextFirst, editTextLast;
    ScrollView scrollView;
    TextView editTextState, editTextCity, editTextCountry, editTextPrimary;
    TextView textViewBloodGroup, textViewName, textViewEmail;
    MenuInflater menuInflater;
    MenuItem edit, save;
    AppLoginSession appLoginSession;
    /**
     * True means edit mode, where setMenu shows save and hides edit. It is set before
     * invalidateOptionsMenu so that the rebuilt menu sees the new value. It is not kept in
     * onSaveInstanceState.
     */
    boolean checkForMenu = false;
    /**
     * Replaced as a whole by the service result or by restored state. After that, the spinner,
     * radio, date and username handlers change single fields, and the save requests read from it.
     */
    ProfileModel profileModel;
    UtilityClass utilityClass;
    Spinner spinnerCity, spinnerCountry, spinnerState;
    RequestQueue requestQueue;
    /**
     * Each list holds the placeholder at index 0, followed by the parsed entries in the same order
     * as the spinner's adapter. A spinner position therefore indexes straight into its list to
     * find the id for the next request.
     */
    ArrayList<UtilityModels> utilityModelsArrayListCity, utilityModelsArrayListState, utilityModelsArrayListCountry;


     /* Profile Activity */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit_change_profile);
        requestQueue = VolleySingleton.getInstance().getRequestQueue();
        setToolbar();
        appLoginSession = new AppLoginSession(this);
        // A blank model covers the time before any saved state or service result exists. If the
        // device is offline it stays blank.
        profileModel = new ProfileModel();
        scrollView = findViewById(R.id.id_scroll_view);
        utilityClass = new UtilityClass(this);
        // The views are looked up and the date picker is wired before setThings runs. With saved
        // state, setViewData writes into them during this same onCreate.
        findView();
        datePicker();
        setThings(savedInstanceState);

    }


    /**
     * Enables the up arrow. Its item id is neither edit nor save, so onOptionsItemSelected passes
     * it on to the superclass.
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.id_profile_app_bar);
        toolbar.setTitle(R.string.string_activity_name_profile);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    /**
     * Wires only the clear buttons to this activity. The email verify button is wired later in
     * setViewData, and only when the email is unverified.
     */
    private void findView() {
        textViewBloodGroup = findViewById(R.id.id_blood_group_text);
        textViewName = findViewById(R.id.id_profile_user_name);
        textViewEmail = findViewById(R.id.id_profile_edit_email);
        editTextUserName = findViewById(R.id.id_profile_edit_user_name);
        editTextStreet = findViewById(R.id.id_profile_edit_street);        /*   Address  */
        findViewById(R.id.id_profile_image_street_cross).setOnClickListener(this);
        editTextPinCode = findViewById(R.id.id_profile_edit_pincode);
        findViewById(R.id.id_profile_image_pincode_cross).setOnClickListener(this);
        imageView = findViewById(R.id.id_profile_image_user);
        findViewById(R.id.id_profile_image_user_cross).setOnClickListener(this);
        findViewById(R.id.id_profile_image_last_cross).setOnClickListener(this);
        findViewById(R.id.id_profile_image_first_cross).setOnClickListener(this);
        editTextFirst = findViewById(R.id.id_profile_edit_first);
        editTextLast = findViewById(R.id.id_profile_edit_last);
        editTextPrimary = findViewById(R.id.id_profile_primary);
        editTextCity = findViewById(R.id.id_profile_city);
        editTextState = findViewById(R.id.id_profile_state);
        editTextCountry = findViewById(R.id.id_profile_country);
    }

    /**
     * The Calendar is read once, when the activity is created, and serves as both the dialog's
     * start date and its latest allowed date. dobButton starts unclickable. editView enables it,
     * and saveView and setViewData disable it again.
     */
    private void datePicker() {
        final Calendar calender = Calendar.getInstance();
        dobButton = findViewById(R.id.id_dob);
        dobButton.setClickable(false);
        dobButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getDateFromPiker(calender);
            }
            // with ready date we now show a dialog to change dates
        });
    }

    /**
     * Returns day, month and year in that order, with the month zero-based as Calendar gives it.
     * For example, 15 March 1990 gives {15, 2, 1990}.
     */
    public int[] readyDate(Calendar calendar) {
        return new int[]{calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)};
    }

    /**
     * Reorders the readyDate array into year, month, day for newInstance. setMaxDate uses the same
     * calendar, so no date after the activity's creation time can be picked.
     */
    private void getDateFromPiker(Calendar calendar) {
        int[] dates = readyDate(calendar);
        dpd = DatePickerDialog.newInstance(this, dates[2], dates[1], dates[0]);
        // The accent comes from the app's primary colour resource and is applied before show.
        dpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
        dpd.setMaxDate(calendar);
        dpd.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * monthOfYear arrives zero-based, so one is added, and a single-digit month gets a leading
     * zero. For example, year 1990, monthOfYear 2 and day 15 give "1990-03-15". The string is
     * stored in profileModel for the save request and also shown on dobButton.
     */
    @Override // called if DatePicker return Date
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        StringBuffer stringBuffer;
        String month = String.valueOf(monthOfYear + 1);
        if (month.length() == 1) {
            stringBuffer = new StringBuffer().append(year).append("-").append("0").append(month).append("-").append(dayOfMonth);
        } else {
            stringBuffer = new StringBuffer().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth);
        }
        profileModel.setDob(String.valueOf(stringBuffer));
        dobButton.setText("D.O.B : " + stringBuffer.toString());
    }

    /**
     * parseJsonForAddress stores "N/A" for missing keys. Such fields keep what the view already
     * shows instead of displaying the marker. The spinners are built afterwards even when
     * profileModel is null.
     */
    private void setViewDataAdress(ProfileModel profileModel) {
        if (profileModel != null) {
            if (profileModel.getStreet() != null && !profileModel.getStreet().equals("N/A")) {
                editTextStreet.setText(profileModel.getStreet());
            }
            if (profileModel.getCity() != null && !profileModel.getCity().equals("N/A")) {
                editTextCity.setText(profileModel.getCity());
            }
            if (profileModel.getCountry() != null && !profileModel.getCountry().equals("N/A")) {
                editTextCountry.setText(profileModel.getCountry());
            }
            if (profileModel.getState() != null && !profileModel.getState().equals("N/A")) {
                editTextState.setText(profileModel.getState());
            }
            if (profileModel.getPincode() != null && !profileModel.getPincode().equals("N/A")) {
                editTextPinCode.setText(profileModel.getPincode());
            }
        }
        // Runs only after the address reply arrives. This is the point that starts the country,
        // state and city request chain.
        sppinnerView();
    }


    /**
     * Fills the view-mode screen from a loaded profile and then asks for the address. It is called
     * both from the service result and from restored state, so every field it reads must survive
     * the Parcelable round trip.
     */
    private void setViewData(ProfileModel profileModel) {
        // 20000 is the value this class uses for "no blood group": the spinner placeholder carries
        // it and validation rejects it. Any other id is turned into a name through the local blood
        // group database.
        if (profileModel.getBloodGroupId() != 20000) {
            textViewBloodGroup.setText("Blood Group : " + MyApplication.getWritableBloodGroupDatabase().getBloodName(profileModel.getBloodGroupId()));
        } else {
            textViewBloodGroup.setText("Blood Group : N/A");
        }
        textViewName.setText(profileModel.getFirst() + " " + profileModel.getLast());
        editTextFirst.setText(profileModel.getFirst());
        if (!profileModel.getUsername().equals("N/A")) {
            editTextUserName.setText(profileModel.getUsername());
        }
        editTextLast.setText(profileModel.getLast());
        textViewEmail.setText(profileModel.getEmail());
        editTextPrimary.setText(profileModel.getPrimary());
        // A stored file name is appended to the upload path to build the image address. "N/A"
        // means there is no picture, and the bundled default icon is shown.
        if (profileModel.getProfilePic().equals("N/A")) {
            imageView.setImageResource(R.drawable.icon_user_default);
        } else {
            loadImage("https://donor-api.example/api/uploads/" + profileModel.getProfilePic(), imageView);
        }
        // Gender "1" checks the female button; any other value checks male. These are the same
        // strings the radioGroup listener writes.
        if (profileModel.getGender().equals("1")) {
            RadioButton radioButton = findViewById(R.id.id_profile_radio_button_female);
            radioButton.setChecked(true);
        } else {
            RadioButton radioButton = findViewById(R.id.id_profile_radio_button_male);
            radioButton.setChecked(true);
        }
        // A verification flag of 0 colours the address as an error and shows the verify button,
        // wired to onClick, which sends the resend request. Any other value shows the check icon
        // instead.
        if (profileModel.getEmailVerfi() == 0) {
            textViewEmail.setTextColor(getResources().getColor(R.color.colorErrorMessage));
            Button button = findViewById(R.id.id_profile_button_email_verfied);
            button.setVisibility(View.VISIBLE);
            findViewById(R.id.id_profile_button_email_image).setVisibility(View.GONE);
            button.setOnClickListener(this);
        } else {
            textViewEmail.setTextColor(getResources().getColor(R.color.colorTextSuccess));
            findViewById(R.id.id_profile_button_email_verfied).setVisibility(View.GONE);
            findViewById(R.id.id_profile_button_email_image).setVisibility(View.VISIBLE);
        }
        // Keeps the date picker closed in view mode; only editView makes dobButton clickable.
        dobButton.setClickable(false);
        dobButton.setText("D.O.B : " + profileModel.getDob());
        // The address is stored under a separate id, so it comes from its own request after the
        // profile is already on screen.
        startVolleyToGetAddress(profileModel.getAddId());
    }


    /**
     * Volley's ImageLoader may call onResponse first with isImmediate true and no bitmap yet, then
     * again with the loaded one. extractThumbnail returns null for a null source, so the view can
     * be briefly empty before the picture arrives. The thumbnail is centre-cropped to 400 by 400.
     */
    public void loadImage(String uri, final CircleImageView circleImageView) {
        ImageLoader imageLoader = VolleySingleton.getInstance().getImageLoader();
        imageLoader.get(uri, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                circleImageView.setImageBitmap(ThumbnailUtils.extractThumbnail(response.getBitmap(), 400, 400));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any load error falls back to the same default icon used when there is no
                // picture.
                circleImageView.setImageResource(R.drawable.icon_user_default);
            }
        });
    }


    /**
     * With saved state, the profile is read from the key that onSaveInstanceState wrote and shown
     * without a network call. Otherwise the service starts only if a connection exists; offline,
     * the screen stays empty apart from a toast.
     */
    private void setThings(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            profileModel = savedInstanceState.getParcelable("PROFILE");
            setViewData(profileModel);
        } else {
            if (CheckConnection.checkConnection(this)) {
                startServiceForUrlRefresh();
            } else {
                L.toast(getApplicationContext(), getString(R.string.connection_check_no_internet));
            }
        }
    }


    /**
     * Shows the progress bar, which onReceiveResult closes. The receiver gets a Handler made on
     * the calling thread, and this activity is registered on it before the intent carries it to
     * ProfileService. This method also runs after a save to reload the profile.
     */
    private void startServiceForUrlRefresh() {
        utilityClass.startProgressBarWithLinearByActivity();
        ResultReciverFromService mReceiver = new ResultReciverFromService(new Handler());
        mReceiver.setReceiver(this);
        Intent intent = new Intent(Intent.ACTION_SYNC, null, this, ProfileService.class).putExtra("RECEIVER", mReceiver);
        startService(intent);

    }


    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Closed for every result code, including codes that neither case handles.
        utilityClass.closeProgressBarWithLinearWithActivity();
        switch (resultCode) {
            case ResulReciversKeys.STATUS_FINISHED: // result came successfully. Proceed accordingly
                // On success the model is replaced by the one under the service's key. Refilling
                // the screen also starts the address request.
                profileModel = resultData.getParcelable("PROFILE_MODEL");
                setViewData(profileModel);
                break;
            case ResulReciversKeys.STATUS_ERROR: // Error came while processing intent
                L.toast(getApplicationContext(), getString(R.string.connection_check_no_internet));
                break;
        }
    }

    /**
     * Only profileModel is kept, under the key that setThings reads. Edit mode, spinner contents
     * and the username message are not kept, so a recreated screen comes back in view mode.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("PROFILE", profileModel);
    }

    /**
     * Each clear button empties one field. Emptying the username makes checkUsername accept it,
     * because an empty name passes as unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_profile_image_user_cross: // User name cross
                editTextUserName.setText("");
                break;
            case R.id.id_profile_image_first_cross: // first name cross
                editTextFirst.setText("");
                break;
            case R.id.id_profile_image_last_cross: // Last name cross
                editTextLast.setText("");
                break;
            case R.id.id_profile_button_email_verfied: // Email verif..
                startVolleyToVerfiedEmail();
                break;
            case R.id.id_profile_image_street_cross:
                editTextStreet.setText("");
                break;
            case R.id.id_profile_image_pincode_cross:
                editTextPinCode.setText("");
                break;
        }
    }


    /**
     * Runs each time editView runs; setting the listener again replaces the earlier one. It writes
     * "0" for male and "1" for female into profileModel.
     */
    private void radioGroup() {
        RadioGroup radioGroupGender = findViewById(R.id.id_profile_radio_group_gender);
        radioGroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.id_profile_radio_button_male:
                        profileModel.setGender("0");
                        break;
                    case R.id.id_profile_radio_button_female:
                        profileModel.setGender("1");
                        break;
                }
            }
        });
    }


    /**
     * Nothing changes unless validation passes, and validation also copies the typed names, street
     * and pincode into profileModel. The form then returns to read-only, and the spinners are
     * hidden behind the text views. Without a connection the form is still locked, but no request
     * is sent.
     */
    private void saveView() {
        if (validation()) {
            findViewById(R.id.id_profile_radio_button_male).setClickable(false);
            findViewById(R.id.id_profile_radio_button_female).setClickable(false);
            dobButton.setClickable(false);
            imageView.setClickable(false);
            imageView.setOnClickListener(null);
            findViewById(R.id.id_profile_image_first_cross).setVisibility(View.GONE);
            findViewById(R.id.id_profile_image_last_cross).setVisibility(View.GONE);
            editTextLast.setEnabled(false);
            editTextFirst.setEnabled(false);
            editTextFirst.setTextColor(getResources().getColor(R.color.colorTextSuccess));
            editTextLast.setTextColor(getResources().getColor(R.color.colorTextSuccess));
            findViewById(R.id.id_profile_image_street_cross).setVisibility(View.GONE);
            findViewById(R.id.id_profile_image_pincode_cross).setVisibility(View.GONE);
            findViewById(R.id.id_profile_image_user_cross).setVisibility(View.GONE);
            editTextUserName.setEnabled(false);
            editTextUserName.setTextColor(getResources().getColor(R.color.colorTextSuccess));
            editTextStreet.setTextColor(getResources().getColor(R.color.colorTextSuccess));
            editTextStreet.setEnabled(false);
            editTextPinCode.setEnabled(false);
            editTextPinCode.setTextColor(getResources().getColor(R.color.colorTextSuccess));
            findViewById(R.id.id_spinner_layout_blood_group).setVisibility(View.GONE);
            findViewById(R.id.id_blood_linear).setVisibility(View.VISIBLE);
            findViewById(R.id.id_spinner_layout_country).setVisibility(View.GONE);
            findViewById(R.id.id_spinner_layout_state).setVisibility(View.GONE);
            findViewById(R.id.id_spinner_layout_city).setVisibility(View.GONE);
            editTextCity.setVisibility(View.VISIBLE);
            editTextState.setVisibility(View.VISIBLE);
            editTextCountry.setVisibility(View.VISIBLE);
            // The profile request is the first link of a chain. Its success starts the address
            // update, and that success may start the username update.
            if (CheckConnection.checkConnection(this)) {
                startVolleyToSendDataForProfile();
            }
        }
    }


    /**
     * Reverses saveView: it enables the fields and clear buttons, swaps the address text views for
     * the spinners, and makes the picture and radio buttons clickable. Non-empty name and street
     * fields take the error colour while editable. Calling userNameMethod here is what assigns
     * textView before validation can read it.
     */
    private void editView() {
        findViewById(R.id.id_profile_image_user_cross).setVisibility(View.VISIBLE);
        editTextUserName.setEnabled(true);
        editTextCity.setVisibility(View.GONE);
        editTextState.setVisibility(View.GONE);
        editTextCountry.setVisibility(View.GONE);
        dobButton.setClickable(true);
        findViewById(R.id.id_profile_image_first_cross).setVisibility(View.VISIBLE);
        findViewById(R.id.id_profile_image_last_cross).setVisibility(View.VISIBLE);
        editTextLast.setEnabled(true);
        editTextFirst.setEnabled(true);
        findViewById(R.id.id_profile_radio_button_male).setClickable(true);
        findViewById(R.id.id_profile_radio_button_female).setClickable(true);
        if (editTextFirst.getText().length() > 0) {
            editTextFirst.setTextColor(getResources().getColor(R.color.colorErrorMessage));
        }
        if (editTextLast.getText().length() > 0) {
            editTextLast.setTextColor(getResources().getColor(R.color.colorErrorMessage));
        }
        setImageView();
        // Rebuilds the menu. onOptionsItemSelected has already set checkForMenu, so save appears
        // in place of edit.
        invalidateOptionsMenu();
        radioGroup();
        findViewById(R.id.id_blood_linear).setVisibility(View.GONE);
        findViewById(R.id.id_profile_image_street_cross).setVisibility(View.VISIBLE);
        findViewById(R.id.id_profile_image_pincode_cross).setVisibility(View.VISIBLE);
        editTextStreet.setEnabled(true);
        editTextPinCode.setEnabled(true);
        if (editTextStreet.getText().length() > 0) {
            editTextStreet.setTextColor(getResources().getColor(R.color.colorErrorMessage));
        }
        findViewById(R.id.id_spinner_layout_blood_group).setVisibility(View.VISIBLE);
        findViewById(R.id.id_spinner_layout_country).setVisibility(View.VISIBLE);
        findViewById(R.id.id_spinner_layout_state).setVisibility(View.VISIBLE);
        findViewById(R.id.id_spinner_layout_city).setVisibility(View.VISIBLE);
        userNameMethod();
    }

    /**
     * Each location spinner starts with one placeholder item until its list arrives. Picking a
     * real country fetches its states, and picking a real state fetches its cities, so the three
     * spinners fill in turn. Position 0 is the placeholder and sets the matching profileModel
     * field to null, which validation reports as missing.
     */
    private void sppinnerView() {
        String[] city = {getString(R.string.string_spinner_select_city)};
        String[] country = {getString(R.string.string_spinner_select_country)};
        String[] state = {getString(R.string.string_spinner_select_state)};
        spinnerCountry = utilityClass.setSpinner(R.id.id_spinner_country, country);
        spinnerCity = utilityClass.setSpinner(R.id.id_spinner_city, city);
        spinnerState = utilityClass.setSpinner(R.id.id_spinner_state, state);
        spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    profileModel.setCountry(parent.getItemAtPosition(position).toString());
                    // Relies on utilityModelsArrayListCountry having the same order as the
                    // adapter. setIntoArrayCountry builds the adapter from that list, so position
                    // 3 here is entry 3, and its id goes into the state request.
                    startVolleyGetState(utilityModelsArrayListCountry.get(position).getId());
                } else {
                    profileModel.setCountry(null);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    profileModel.setState(parent.getItemAtPosition(position).toString());
                    // Uses the state list the same way. A stale list would send the wrong id,
                    // which is why parseJsonForState replaces the list before the adapter is set.
                    startVolleyGetCity(utilityModelsArrayListState.get(position).getId());
                } else {
                    profileModel.setState(null);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    profileModel.setCity(parent.getItemAtPosition(position).toString());
                } else {
                    profileModel.setCity(null);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The arrays are one slot longer than the database list so that index 0 can hold the
        // placeholder with id 20000. For example, with 8 groups both arrays have 9 slots, and
        // position 3 maps to the id of the third database row.
        ArrayList<BloodGroupModel> bloodGroupModelArrayList = MyApplication.getWritableBloodGroupDatabase().getAllBlood();
        final String[] bloodGroup = new String[bloodGroupModelArrayList.size() + 1];
        final int[] bloodGroupId = new int[bloodGroupModelArrayList.size() + 1];
        for (int i = 0; i <= bloodGroupModelArrayList.size(); i++) {
            if (i == 0) {
                bloodGroup[i] = "Select Blood Group";
                bloodGroupId[i] = 20000;
            } else {
                BloodGroupModel bloodGroupModel = bloodGroupModelArrayList.get(i - 1);
                bloodGroup[i] = bloodGroupModel.getName();
                bloodGroupId[i] = bloodGroupModel.getId();
            }
        }
        Spinner spinnerBloodGroup = findViewById(R.id.id_spinner_blood_group);
        ArrayAdapter<String> arrayAdapter = utilityClass.setAdapterForSpinner(spinnerBloodGroup, bloodGroup);
        spinnerBloodGroup.setAdapter(arrayAdapter);
        // Selects the current group by looking its name up in the adapter. With no group, the
        // spinner stays on the placeholder.
        if (profileModel.getBloodGroupId() != 20000) {
            spinnerBloodGroup.setSelection(arrayAdapter.getPosition(MyApplication.getWritableBloodGroupDatabase().getBloodName(profileModel.getBloodGroupId())));
        }
        spinnerBloodGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection, the placeholder included, writes its id into profileModel.
                // Going back to position 0 stores 20000, and validation then blocks the save.
                profileModel.setBloodGroupId(bloodGroupId[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The country list is fetched after all listeners are attached. Its arrival and
        // preselection then start the state request through the listener.
        startVolleyGetCountry();
    }


    /**
     * Fetches the cities of one state and fills the city spinner. HIGH priority asks the queue to
     * serve this request ahead of normal ones. Errors only show a toast, and the spinner keeps its
     * earlier items.
     */
    private void startVolleyGetCity(int stateId) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, "https://geo-lookup.example/api/getCities/" + stateId, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                setIntoArrayCity(parseJsonForCity(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.toast(getApplicationContext(), new UtilityVolley(getApplicationContext()).setVolleyError(error));

            }
        }) {
            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Same shape as the state and city requests, but with no id; this request opens the chain.
     */
    private void startVolleyGetCountry() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, "https://geo-lookup.example/api/getCountries", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                setIntoArrayCountry(parseJsonForCountry(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.toast(getApplicationContext(), new UtilityVolley(getApplicationContext()).setVolleyError(error));

            }
        }) {
            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Takes the names in list order, which keeps the adapter parallel to
     * utilityModelsArrayListCountry. The country stored in the session preselects its entry by
     * name, which fires the listener and loads that country's states.
     */
    private void setIntoArrayCountry(ArrayList<UtilityModels> utilityModelsList) {
        String[] country = new String[utilityModelsList.size()];
        for (int i = 0; i < utilityModelsList.size(); i++) {
            country[i] = utilityModelsList.get(i).getCountry();
        }
        ArrayAdapter<String> countryAdapter = utilityClass.setAdapterForSpinner(spinnerCountry, country);
        spinnerCountry.setAdapter(countryAdapter);
        if (appLoginSession.getAdd().get("USER_COUNTRTY") != null) {
            spinnerCountry.setSelection(countryAdapter.getPosition(appLoginSession.getAdd().get("USER_COUNTRTY")));
        }
    }

    /**
     * Same as the country version. The stored state preselects by name and so loads its cities.
     */
    private void setIntoArrayState(ArrayList<UtilityModels> utilityModelsList) {
        String[] state = new String[utilityModelsList.size()];
        for (int i = 0; i < utilityModelsList.size(); i++) {
            state[i] = utilityModelsList.get(i).getState();
        }
        ArrayAdapter<String> stateAdapter = utilityClass.setAdapterForSpinner(spinnerState, state);
        spinnerState.setAdapter(stateAdapter);
        if (appLoginSession.getAdd().get("USER_STATE") != null) {
            spinnerState.setSelection(stateAdapter.getPosition(appLoginSession.getAdd().get("USER_STATE")));
        }
    }

    /**
     * Last step of the chain. Preselecting the stored city writes it into profileModel through the
     * city listener.
     */
    private void setIntoArrayCity(ArrayList<UtilityModels> utilityModelsList) {
        String[] city = new String[utilityModelsList.size()];
        for (int i = 0; i < utilityModelsList.size(); i++) {
            city[i] = utilityModelsList.get(i).getCity();
        }
        ArrayAdapter<String> cityAdapter = utilityClass.setAdapterForSpinner(spinnerCity, city);
        spinnerCity.setAdapter(cityAdapter);
        if (appLoginSession.getAdd().get("USER_CITY") != null) {
            spinnerCity.setSelection(cityAdapter.getPosition(appLoginSession.getAdd().get("USER_CITY")));
        }
    }

    /**
     * Fetches the states of one country, giving the state spinner its items and, through
     * preselection, starting the city request.
     */
    private void startVolleyGetState(int countryId) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, "https://geo-lookup.example/api/getStates/" + countryId, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                setIntoArrayState(parseJsonForState(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.toast(getApplicationContext(), new UtilityVolley(getApplicationContext()).setVolleyError(error));

            }
        }) {
            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Replaces the field list before parsing, so the spinner listener always indexes the list that
     * matches the newest adapter. The placeholder goes in first, then one entry for each key of
     * the result object: the key is parsed as the numeric id and its value taken as the name. The
     * do-while calls next before hasNext, so it is entered only after checking that the object is
     * not empty. A JSON error keeps whatever was added so far.
     */
    private ArrayList<UtilityModels> parseJsonForCountry(JSONObject response) {
        utilityModelsArrayListCountry = new ArrayList<>();
        if (response != null) {
            try {
                UtilityModels utilityModelsSelect = new UtilityModels();
                utilityModelsSelect.setId(0);
                utilityModelsSelect.setCountry(getString(R.string.string_spinner_select_country));
                utilityModelsArrayListCountry.add(utilityModelsSelect);
                JSONObject jsonObject = response.getJSONObject("result");
                if (jsonObject != null && jsonObject.length() != 0) {
                    Iterator<String> i = jsonObject.keys();
                    do {
                        String keyName = String.valueOf(i.next());
                        UtilityModels utilityModels = new UtilityModels();
                        utilityModels.setId(Integer.parseInt(keyName));
                        utilityModels.setCountry(jsonObject.getString(keyName));
                        utilityModelsArrayListCountry.add(utilityModels);
                    } while (i.hasNext());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return utilityModelsArrayListCountry;
    }

    /**
     * Same parse as the country version, into the state list. The placeholder's id is never sent,
     * because position 0 does not start a city request.
     */
    private ArrayList<UtilityModels> parseJsonForState(JSONObject response) {
        utilityModelsArrayListState = new ArrayList<>();
        if (response != null) {
            try {
                UtilityModels utilityModelsSelect = new UtilityModels();
                utilityModelsSelect.setId(1);
                utilityModelsSelect.setState(getString(R.string.string_spinner_select_state));
                utilityModelsArrayListState.add(utilityModelsSelect);
                JSONObject jsonObject = response.getJSONObject("result");
                if (jsonObject != null && jsonObject.length() != 0) {
                    Iterator<String> i = jsonObject.keys();
                    do {
                        String keyName = String.valueOf(i.next());
                        UtilityModels utilityModels = new UtilityModels();
                        utilityModels.setId(Integer.parseInt(keyName));
                        utilityModels.setState(jsonObject.getString(keyName));
                        utilityModelsArrayListState.add(utilityModels);
                    } while (i.hasNext());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return utilityModelsArrayListState;
    }

    /**
     * Same parse into the city list, which supplies the city spinner's names.
     */
    private ArrayList<UtilityModels> parseJsonForCity(JSONObject response) {
        utilityModelsArrayListCity = new ArrayList<>();
        if (response != null) {
            try {
                UtilityModels utilityModelsSelect = new UtilityModels();
                utilityModelsSelect.setId(2);
                utilityModelsSelect.setCity(getString(R.string.string_spinner_select_city));
                utilityModelsArrayListCity.add(utilityModelsSelect);
                JSONObject jsonObject = response.getJSONObject("result");
                if (jsonObject != null && jsonObject.length() != 0) {
                    Iterator<String> i = jsonObject.keys();
                    do {
                        String keyName = String.valueOf(i.next());
                        UtilityModels utilityModels = new UtilityModels();
                        utilityModels.setId(Integer.parseInt(keyName));
                        utilityModels.setCity(jsonObject.getString(keyName));
                        utilityModelsArrayListCity.add(utilityModels);
                    } while (i.hasNext());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return utilityModelsArrayListCity;
    }

    /**
     * Requests the address by id with the shared headers and passes the parsed result to
     * setViewDataAdress. It takes its queue from the same singleton call that filled the field in
     * onCreate.
     */
    private void startVolleyToGetAddress(String addId) {
        RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, "https://donor-api.example/api/address.php?address_id=" + addId, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        setViewDataAdress(parseJsonForAddress(response));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.toast(getApplicationContext(), new UtilityVolley(ChangeProfileActivity.this).setVolleyError(error));

                    }
                }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                return utilityClass.setVolleyHeader();
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Writes into the shared profileModel only when status is present and true and data exists;
     * otherwise the model comes back unchanged. Each missing or null field becomes "N/A", which
     * setViewDataAdress then skips. The result is also saved to the session, which is where the
     * setIntoArray methods read their preselection values.
     */
    private ProfileModel parseJsonForAddress(JSONObject jsonObject) {
        try {
            if (jsonObject != null && dataCheck(jsonObject, "status") && jsonObject.getBoolean("status") && dataCheck(jsonObject, "data")) {
                JSONObject response = jsonObject.getJSONObject("data");
                if (dataCheck(response, "address")) {
                    profileModel.setStreet(response.getString("address"));
                } else {
                    profileModel.setStreet("N/A");
                }
                if (dataCheck(response, "city")) {
                    profileModel.setCity(response.getString("city"));
                } else {
                    profileModel.setCity("N/A");
                }
                if (dataCheck(response, "country")) {
                    profileModel.setCountry(response.getString("country"));
                } else {
                    profileModel.setCountry("N/A");
                }
                if (dataCheck(response, "state")) {
                    profileModel.setState(response.getString("state"));
                } else {
                    profileModel.setState("N/A");
                }
                if (dataCheck(response, "pincode")) {
                    profileModel.setPincode(response.getString("pincode"));
                } else {
                    profileModel.setPincode("N/A");
                }
                // A new session object writes the address. The spinner methods read it back
                // through the field instance's getAdd.
                AppLoginSession appLoginSession = new AppLoginSession(this);
                appLoginSession.createAddress(profileModel.getStreet(), profileModel.getPincode(), profileModel.getCountry(), profileModel.getState(), profileModel.getCity());
            }
        } catch (JSONException e) {
            L.log(e.getMessage());
        }
        return profileModel;
    }

    /**
     * True only when the key exists and is not JSON null, so getString or getBoolean after it will
     * not throw for a missing key. A null object gives false.
     */
    private boolean dataCheck(JSONObject jsonObject, String key) {
        return jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key);
    }

    /**
     * Checks the fields in screen order and stops at the first failure, scrolling to it and
     * focusing or highlighting it. The result is true only if every check passes. The username
     * passes if checkUsername accepts it now, or if an earlier availability check left the
     * "available" message in textView.
     */
    private boolean validation() {
        boolean result = false;
        // For a changed name, checkUsername starts the availability request and returns false. The
        // first save with a new name therefore fails here, and a later save passes once the reply
        // shows the "available" message.
        if (checkUsername() || textView.getText().toString().equals(getString(R.string.string_toast_username_is_available))) {
            textView.setVisibility(View.GONE);
            if (utilityClass.checkEditTextEmpty(editTextFirst, String.valueOf(editTextFirst.getText()))) {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                editTextFirst.requestFocus();
            } else if (utilityClass.checkEditTextEmpty(editTextLast, String.valueOf(editTextLast.getText()))) {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                editTextLast.requestFocus();
            } else if (profileModel.getBloodGroupId() == 20000) {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                findViewById(R.id.id_spinner_layout_blood_group).setSelected(true);
            } else {
                findViewById(R.id.id_spinner_layout_blood_group).setSelected(false);
                if (utilityClass.checkEditTextEmpty(editTextStreet, editTextStreet.getText().toString())) {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    editTextStreet.requestFocus();
                } else if (utilityClass.checkEditTextEmpty(editTextPinCode, editTextPinCode.getText().toString())) {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    editTextPinCode.requestFocus();
                } else if (profileModel.getCountry() == null) {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    findViewById(R.id.id_spinner_layout_country).setSelected(true);
                } else {
                    findViewById(R.id.id_spinner_layout_country).setSelected(false);
                    if (profileModel.getState() == null) {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        findViewById(R.id.id_spinner_layout_state).setSelected(true);
                    } else {
                        findViewById(R.id.id_spinner_layout_state).setSelected(false);
                        if (profileModel.getCity() == null) {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            findViewById(R.id.id_spinner_layout_city).setSelected(true);
                        } else {
                            findViewById(R.id.id_spinner_layout_city).setSelected(false);
                            // Names, street and pincode are read from the fields only here.
                            // Country, state, city, gender, blood group and date were already
                            // written by their own listeners.
                            profileModel.setLast(String.valueOf(editTextLast.getText()));
                            profileModel.setFirst(String.valueOf(editTextFirst.getText()));
                            profileModel.setStreet(editTextStreet.getText().toString());
                            profileModel.setPincode(editTextPinCode.getText().toString());
                            dobButton.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Stores the inflater for setMenu, which onPrepareOptionsMenu also calls. This method runs
     * first, so menuInflater is set by then.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menuInflater = getMenuInflater();
        setMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Edit sets the flag before the rebuild so that setMenu swaps the items, then unlocks the
     * form. Save clears the flag before saveView but does not rebuild the menu itself. The rebuild
     * happens in the profile request's error listener or after the address update succeeds.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        if (id == R.id.edit_menu_item) {
            checkForMenu = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                invalidateOptionsMenu();
            }
            editView();
        } else if (id == R.id.save_menu_item) {
            checkForMenu = false;
            saveView();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Rebuilds the items on every invalidate, so their visibility follows checkForMenu.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        setMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Clears the menu before inflating so that repeated calls do not add duplicate items. Exactly
     * one of edit and save is visible.
     */
    public void setMenu(Menu menu) {
        menu.clear();
        menuInflater.inflate(R.menu.edit_and_save_menus, menu);
        edit = menu.findItem(R.id.edit_menu_item);
        save = menu.findItem(R.id.save_menu_item);
        if (checkForMenu) {
            edit.setVisible(false);
            save.setVisible(true);
        } else {
            edit.setVisible(true);
            save.setVisible(false);
        }
    }

    /**
     * Picking a picture is possible only in edit mode; saveView removes this listener again.
     */
    private void setImageView() {
        imageView.setClickable(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPickChooser();
            }
        });
    }

    /**
     * Offers a single source, so index 0 is the only one handled. If the permission check fails,
     * nothing opens here; a later grant arriving in onRequestPermissionsResult reopens this
     * chooser. The pick returns to onActivityResult under ACTION_REQUEST_GALLERY.
     */
    public void setPickChooser() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Choose Image Source");
        final CharSequence[] options = {"Gallery"};
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        if (UtilityCheckPermission.checkPermission(ChangeProfileActivity.this)) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            Intent chooser = Intent.createChooser(intent, "Choose a Picture");
                            startActivityForResult(chooser, InterfaceIntent.ACTION_REQUEST_GALLERY);
                        }
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Only successful gallery results are handled. A cancelled pick leaves the current picture in
     * place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case InterfaceIntent.ACTION_REQUEST_GALLERY:
                    onSelectFromGalleryResult(data);
                    break;
            }
        }
    }

    /**
     * Shown after a denied permission. The positive button opens this app's details page in system
     * settings, using a package URI built from getPackageName. The negative button shows a
     * follow-up message instead.
     */
    public void startForGalleryPermision() {
        androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle(R.string.string_permision_title);
        alertBuilder.setMessage(R.string.string_permission_navigate_me);
        alertBuilder.setPositiveButton(R.string.string_permission_button_navigate, new DialogInterface.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
        alertBuilder.setNegativeButton(R.string.string_permision_button_deny, new DialogInterface.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(DialogInterface dialog, int which) {
                utilityClass.successfullDialog(getString(R.string.string_permission_after_deny_msg));
            }
        });
        alertBuilder.show();
    }

    /**
     * grantResults can be empty when the request is interrupted, so its length is checked before
     * the first entry is read.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case UtilityCheckPermission.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setPickChooser();
                } else {
                    startForGalleryPermision();
                }
                break;
        }
    }

    /**
     * Gets a bitmap, a file name and a lower-case extension, shows a 400 by 400 thumbnail at once,
     * and uploads the full bitmap. If the last segment of the URI path contains a dot, the name
     * comes from it and the bitmap from the content resolver. Otherwise the file path is looked up
     * in the MediaStore DATA column and decoded from disk. For example, IMG_01.JPG gives the type
     * "jpg", sent as image/jpg.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm;
        String fileNameNew;
        String fileType;
        String[] filePathColumn;
        Cursor cursor;
        int columnIndex;
        String filePath;
        if (data != null) {
            try {
                Uri uri = data.getData();
                // Only the last path segment is used, as a name; no bitmap is ever read from this
                // File.
                File file = new File(uri.getPath());
                String fileName = file.getName();
                if (fileName.contains(".")) {
                    bm = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                    fileNameNew = fileName.substring(fileName.lastIndexOf(".") + 1);
                    fileType = fileNameNew.toLowerCase();
                    imageView.setImageBitmap(ThumbnailUtils.extractThumbnail(bm, 400, 400));
                    startVolleyToSendImage(fileName, fileType, bm);
                } else {
                    filePathColumn = new String[]{MediaStore.Images.Media.DATA};
                    cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    if (cursor != null) {
                        // Recent Android versions may give no path; such a picture is not read.
                        if (cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndex(filePathColumn[0]))) {
                            columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            filePath = cursor.getString(columnIndex);
                            File fileNew = new File(filePath);
                            fileNameNew = fileNew.getName();
                            fileType = fileNameNew.substring(fileNameNew.lastIndexOf(".") + 1);
                            fileType = fileType.toLowerCase();
                            bm = BitmapFactory.decodeFile(filePath);
                            imageView.setImageBitmap(ThumbnailUtils.extractThumbnail(bm, 400, 400));
                            startVolleyToSendImage(fileNameNew, fileType, bm);
                        }
                        // The cursor is closed whether or not a path was found.
                        cursor.close();
                    }
                }

            } catch (IOException e) {
                // An IOException from getBitmap is only logged, and nothing is uploaded.
                L.log(e.getMessage());
            }
        }
    }

    /**
     * Posts the bitmap as a multipart form field named fileToUpload, with the given name and a
     * MIME type built from the extension. The progress bar opens here and closes in either
     * listener.
     */
    private void startVolleyToSendImage(final String fileName, final String fileType, final Bitmap bitmap) {
        utilityClass.startProgressBarWithLinearByActivity();
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://donor-api.example/api/upload_profile_pic.php", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null && dataCheck(response, "status")) {
                        if (response.getBoolean("status")) {
                            L.toast(getApplicationContext(), "Profile Pic Uploaded!!");
                            VolleySingleton.getInstance().clearCache();
                        } else {
                            L.toast(getApplicationContext(), "Failed!! Please Check file size.");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Closed after the try block, so a malformed reply or one without status still
                // hides the progress bar.
                utilityClass.closeProgressBarWithLinearWithActivity();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                utilityClass.closeProgressBarWithLinearWithActivity();
                L.toast(getApplicationContext(), new UtilityVolley(ChangeProfileActivity.this).setVolleyError(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // This request builds its headers from the login credentials as userid and token,
                // instead of calling setVolleyHeader as the other requests do.
                AppLoginSession appLoginSession = new AppLoginSession(getApplicationContext());
                HashMap<String, String> hashMap = appLoginSession.LoginCredentials();
                Map<String, String> params = new HashMap<>();
                params.put("userid", hashMap.get("USER_ID"));
                params.put("token", hashMap.get("USER_TOKEN"));
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                params.put("fileToUpload", new DataPart(fileName, VolleyAppHelper.getFileDataFromBitmap(bitmap), "image/" + fileType));
                return params;
            }

        };
        // The first attempt waits 180000 ms. With one retry and a multiplier of 1, the retry's
        // timeout grows by itself to 360000 ms, so a slow upload can take up to 540000 ms in
        // total.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(180000, 1, 1.0f));
        requestQueue.add(volleyMultipartRequest);
    }


    /**
     * Sends only the personal fields; the address goes in a second request started on success. The
     * progress bar is shown unless it is already visible. It stays up until parseJsonResponse
     * reaches the address step or a false status comes back.
     */
    private void startVolleyToSendDataForProfile() {
        if (!utilityClass.isProgressShowing()) {
            utilityClass.startProgressBarWithLinearByActivity();
        }
        JSONObject params = new JSONObject();
        try {
            params.put("first_name", profileModel.getFirst());
            params.put("last_name", profileModel.getLast());
            params.put("dob", profileModel.getDob());
            params.put("blood_group_id", profileModel.getBloodGroupId());
            params.put("gender", profileModel.getGender());
            params.put("email", profileModel.getEmail());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest startVolleyForNetwork = new JsonObjectRequest(Request.Method.POST, "https://donor-api.example/api/profile_update.php", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseJsonResponse(response, "Profile");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path closes the progress bar and rebuilds the menu with the flag
                // cleared. The edit item appears again while the form stays read-only from
                // saveView.
                utilityClass.closeProgressBarWithLinearWithActivity();
                checkForMenu = false;
                invalidateOptionsMenu();
                L.toast(getApplicationContext(), new UtilityVolley(ChangeProfileActivity.this).setVolleyError(error));
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                return utilityClass.setVolleyHeader();
            }

            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        // 8000 ms for the first try and one retry, whose timeout doubles to 16000 ms under the
        // multiplier of 1.
        startVolleyForNetwork.setRetryPolicy(new DefaultRetryPolicy(
                8000, 1, 1.0f));
        requestQueue.add(startVolleyForNetwork);
    }

    /**
     * Second step of the save. It posts the address fields that validation and the spinner
     * listeners already wrote into profileModel, and hands the reply to parseJsonResponse as
     * "Address".
     */
    private void startVolleyToSendAddressData() {
        JSONObject params = new JSONObject();
        try {
            params.put("address", profileModel.getStreet());
            params.put("city", profileModel.getCity());
            params.put("state", profileModel.getState());
            params.put("country", profileModel.getCountry());
            params.put("pincode", profileModel.getPincode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest startVolleyForNetwork = new JsonObjectRequest(Request.Method.POST, "https://donor-api.example/api/address_update.php", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseJsonResponse(response, "Address");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                utilityClass.closeProgressBarWithLinearWithActivity();
                L.toast(getApplicationContext(), new UtilityVolley(ChangeProfileActivity.this).setVolleyError(error));
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                return utilityClass.setVolleyHeader();
            }

            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        startVolleyForNetwork.setRetryPolicy(new DefaultRetryPolicy(
                8000, 1, 1.0f));
        requestQueue.add(startVolleyForNetwork);
    }


    /**
     * Checks the username when the field loses focus or the keyboard's done action is pressed.
     * Other editor actions return false, so the default handling runs. It also assigns textView,
     * the message line shared with checkUsername, validation and parseJsonResponseForUserName.
     */
    public void userNameMethod() {
        textView = findViewById(R.id.id_profile_incorrect_user);
        editTextUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkUsername();
                }
            }
        });
        editTextUserName.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                boolean handled = false;
                if (i == EditorInfo.IME_ACTION_DONE) {
                    checkUsername();
                    handled = true;
                }
                return handled;
            }
        });

    }

    /**
     * Returns true only for an empty field or the stored username. Any other value has its spaces
     * removed and must be longer than 4 characters and contain only letters and digits. A passing
     * value clears profileModel's username and, when online, starts the availability request, but
     * still returns false. For example, "ab cd" becomes "abcd", length 4, and shows the length
     * message; "ab_cde" shows the special-character message.
     */
    private boolean checkUsername() {
        boolean result = false;
        String username = editTextUserName.getText().toString();
        if (username.equals("") || username.equals(profileModel.getUsername())) {
            result = true;
        } else {
            username = username.trim().replaceAll(" ", "");
            if (username.length() > 4) {
                if (hasNoSpecialCharacters(username)) {
                    editTextUserName.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                    // Cleared so that parseJsonResponse skips the username update, unless the
                    // availability reply stores the checked name back.
                    profileModel.setUsername(null);
                    findViewById(R.id.id_profile_incorrect_user).setVisibility(View.GONE);
                    if (CheckConnection.checkConnection(this)) {
                        startVolleyToCheckUserName(username);
                    }
                } else {
                    editTextUserName.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                    textView.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                    textView.setText(R.string.string_toast_username_special);
                    textView.setVisibility(View.VISIBLE);
                }
            } else {
                editTextUserName.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                textView.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                textView.setText(R.string.string_toast_username_length);
                textView.setVisibility(View.VISIBLE);
            }
        }
        return result;
    }

    /**
     * The class matches any character other than a letter, digit or space, ignoring case, so a
     * single find is enough to reject. Spaces never reach this from checkUsername, because they
     * are stripped first.
     */
    public boolean hasNoSpecialCharacters(String username) {
        boolean result = true;
        Pattern pattern = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(username);
        if (matcher.find()) {
            result = false;
        }
        return result;
    }

    /**
     * The name is appended to the query as it is, after checkUsername has limited it to letters
     * and digits. The reply goes to parseJsonResponseForUserName along with the same name. The
     * timeout is 4000 ms with one retry.
     */
    private void startVolleyToCheckUserName(final String username) {
        JsonObjectRequest startVolleyForNetwork = new JsonObjectRequest(Request.Method.GET, "https://donor-api.example/api/check_username.php?username=" + username, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseJsonResponseForUserName(response, username);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.toast(getApplicationContext(), new UtilityVolley(ChangeProfileActivity.this).setVolleyError(error));
            }
        }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                return utilityClass.setVolleyHeader();
            }

            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        startVolleyForNetwork.setRetryPolicy(new DefaultRetryPolicy(
                4000, 1, 1.0f));
        requestQueue.add(startVolleyForNetwork);
    }

    /**
     * A true status stores the name in profileModel and shows the "available" message, whose exact
     * text validation compares against. A false status clears the name, so no username update is
     * sent. A reply without status changes nothing.
     */
    private void parseJsonResponseForUserName(JSONObject response, String username) {
        try {
            if (response != null && dataCheck(response, "status")) {
                if (response.getBoolean("status")) {
                    profileModel.setUsername(username);
                    editTextUserName.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                    textView.setVisibility(View.VISIBLE);
                    textView.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                    textView.setText(R.string.string_toast_username_is_available);
                } else {
                    L.toast(getApplicationContext(), getString(R.string.string_toast_username_is_not_available));
                    profileModel.setUsername(null);
                    editTextUserName.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                    textView.setText(R.string.string_toast_username_is_not_available);
                    textView.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts with no body and routes the reply through parseJsonResponse as "EmailVerif", which
     * only shows a toast on success.
     */
    private void startVolleyToVerfiedEmail() {
        utility("https://donor-api.example/api/resend_email.php", "EmailVerif", null);
    }

    /**
     * Sends only when profileModel holds a username; the Address branch makes the same check
     * before calling it. The reply comes back as "USERNAME", which reloads the profile.
     */
    private void startVolleyToSetUserName() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (profileModel.getUsername() != null) {
                jsonObject.put("username", profileModel.getUsername());
                utility("https://donor-api.example/api/set_username.php", "USERNAME", jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Branches on the type string each caller passes, so these strings must match the callers
     * exactly. Profile success chains to the address update. Address success closes the progress
     * bar, leaves edit mode, and either sets the username or reloads. USERNAME success reloads. A
     * false status closes the progress bar for every type; a missing status does nothing.
     */
    private void parseJsonResponse(JSONObject response, String type) {
        try {
            if (response != null && dataCheck(response, "status")) {
                if (response.getBoolean("status")) {
                    if (type.equals("Address")) {
                        utilityClass.closeProgressBarWithLinearWithActivity();
                        // A non-null username here is either the unchanged stored one or one the
                        // availability check accepted; "N/A" is excluded.
                        if (profileModel.getUsername() != null && !profileModel.getUsername().equals("N/A")) {
                            startVolleyToSetUserName();
                        } else {
                            // Reloading reopens the progress bar through startServiceForUrlRefresh
                            // and refills the screen from the service result.
                            startServiceForUrlRefresh();
                        }
                        checkForMenu = false;
                        invalidateOptionsMenu();
                        L.toast(getApplicationContext(), "Successfully Updated");
                    } else if (type.equals("Profile")) {
                        startVolleyToSendAddressData();
                    } else if (type.equals("EmailVerif")) {
                        L.toast(getApplicationContext(), getString(R.string.string_toast_verfication_email_sen));
                    } else if (type.equals("USERNAME")) {
                        L.toast(getApplicationContext(), "Successfully Updated");
                        startServiceForUrlRefresh();
                    }
                } else {
                    utilityClass.closeProgressBarWithLinearWithActivity();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Authenticated POST shared by the email resend and the username update. name is passed back
     * to parseJsonResponse to choose the branch, and a null body sends no JSON. Errors only show a
     * toast and leave any progress bar as it is.
     */
    public void utility(String url, final String name, JSONObject jsonObject) {
        JsonObjectRequest startVolleyForNetwork = new JsonObjectRequest
                (Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseJsonResponse(response, name);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.toast(getApplicationContext(), new UtilityVolley(ChangeProfileActivity.this).setVolleyError(error));
                    }
                }) {
            public Map<String, String> getHeaders() throws AuthFailureError {
                return utilityClass.setVolleyHeader();
            }

            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        startVolleyForNetwork.setRetryPolicy(new DefaultRetryPolicy(
                8000, 1, 1.0f));
        requestQueue.add(startVolleyForNetwork);
    }

    /**
     * Only calls the superclass; no state is refreshed when the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Only calls the superclass; requests already in the queue keep running.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Only calls the superclass.
        super.onDestroy();
    }

    /**
     * Leaves through the superclass. Edits that were not sent through save are not kept.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
