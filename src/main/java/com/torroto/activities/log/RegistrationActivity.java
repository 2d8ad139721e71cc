/*
 * Runs a sign-up screen: it gathers phone number with country code, email, names, blood group,
 * date of birth, password and referral, checks them in a fixed order, then posts them as JSON and
 * opens VerificationActivity when the server accepts them. setThings builds the whole screen on
 * create and on restart, unless the stored session already reports a finished login, in which case
 * the activity closes. The form values collect in one RegistrationModel: the spinner and date
 * picker write into it as the user acts, and validation fills the rest just before the request is
 * built. The country-code dialog's adapter writes the shared code field, which decides how the
 * number is validated and what code is sent.
 */
package com.torroto.activities.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torroto.R;
import com.torroto.extra.CheckConnection;
import com.torroto.extra.L;
import com.torroto.extra.UtilityClass;
import com.torroto.jetpack.entities.BloodGroupModel;
import com.torroto.models.DialogModel;
import com.torroto.models.RegistrationModel;
import com.torroto.utils.myapplication.MyApplication;
import com.torroto.service.BloodService;
import com.torroto.sharedpreferences.AppLoginSession;
import com.torroto.volley.UtilityVolley;
import com.torroto.volley.VolleySingleton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import receiver.ServiceResultReceiver;

public class RegistrationActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Bound in findView; validation and the submit request read its text later.
     */
    TextInputEditText passwordEditText;
    UtilityClass utilityClass;
    DatePickerDialog dpd;
    /**
     * Recreated by each setThings call, so a restart drops any blood group, date or entered values
     * held by the previous model.
     */
    RegistrationModel registrationModel;
    TextView dobButton;
    EditText numberEdittext;
    /**
     * True while the number field has no text: the first non-empty change shows the clear icon and
     * sets it false, and clearing the field sets it back to true.
     */
    boolean textChange = true;
    TextView textViewLinearCode;
    ImageView imageViewLinearIcon;

    /**
     * Starts as "+91" and is replaced by the country dialog's selection; only "+91" turns on the
     * 10-digit and leading-digit checks in validation, and the value is sent as the "code"
     * parameter.
     */
    String code = "+91";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The same setup also runs from onRestart.
        setThings();


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds the layout and all listeners, so text typed before the activity stopped is not
        // kept.
        setThings();
    }

    /**
     * Order matters: the toolbar, model and views must exist before the button, date and spinner
     * setup, because datePicker writes into registrationModel and spinnerView uses utilityClass.
     */
    public void setThings() {

        if (!(new AppLoginSession(getApplicationContext()).CheckForFinishLogin())) {
            setContentView(R.layout.activity_registration);
            utilityClass = new UtilityClass(this);

            setToolbar();
            registrationModel = new RegistrationModel();
            findView();
            loginButton();
            datePicker();
            spinnerView();

        } else
            finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, as enabled in setToolbar.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    //TOOLBAR PART

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.id_registration_app_bar);
        toolbar.setTitle("Registration");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    //For Date
    private void datePicker() {
        // Captured once, so the default date, the picker's opening date and its upper limit all
        // come from when the screen was built.
        final Calendar calender = Calendar.getInstance();
        dobButton = findViewById(R.id.id_credentails_dob);
        dobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDateFromPiker(calender);
            }
        });

        // Shows the current date at once and stores it as the default date of birth, so the model
        // never lacks a date even if the picker is never opened.
        dobButton.setText("D.O.B : " + getDateBuffer(calender));
        registrationModel.setDob(String.valueOf(getDateBuffer(calender)));
    }

    /**
     * Returns day, zero-based month, year, in that order; callers index it as [0] day, [1] month,
     * [2] year.
     */
    public int[] readyDate(Calendar calendar) {
        return new int[]{calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)};
    }

    /**
     * Formats as year-month-day, padding only the month. Month index 2 and day 5 give month "3",
     * which is padded to "03", so the result reads Y-03-5 for a year Y; the day stays unpadded.
     */
    public StringBuffer getDateBuffer(Calendar calendar) {
        int[] dates = readyDate(calendar);
        StringBuffer stringBuffer;
        String month = String.valueOf(dates[1] + 1);
        if (month.length() == 1)
            stringBuffer = new StringBuffer().append(dates[2]).append("-").append("0" + month).append("-").append(dates[0]);
        else
            stringBuffer = new StringBuffer().append(dates[2]).append("-").append(dates[1] + 1).append("-").append(dates[0]);
        return stringBuffer;
    }

    private void getDateFromPiker(Calendar calendar) {

        int[] dates = readyDate(calendar);
        // The picker takes year, zero-based month and day, so the array order is reversed here.
        dpd = DatePickerDialog.newInstance(this, dates[2], dates[1], dates[0]);
        dpd.setAccentColor(getResources().getColor(R.color.colorPrimary));
        // Stops picking any day after the captured calendar date, which is the day the screen was
        // built.
        dpd.setMaxDate(calendar);
        // The tag must match the one onResume looks up to reattach the listener.
        dpd.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        StringBuffer stringBuffer;
        String month = String.valueOf(monthOfYear + 1);
        if (month.length() == 1)

            stringBuffer = new StringBuffer().append(year).append("-").append("0").append(month).append("-").append(dayOfMonth);
        else
            stringBuffer = new StringBuffer().append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth);
        // Overwrites the default date that datePicker stored.
        registrationModel.setDob(String.valueOf(stringBuffer));
        dobButton.setText("D.O.B : " + stringBuffer);

    }

    //TEXTINPUTEDITTEXT PART

    private void findView() {
        passwordEditText = findViewById(R.id.id_credentails_password);

        //Password
        final TextInputLayout passwordLayout = findViewById(R.id.id_credentails_password_layout);
        // The visibility toggle is shown only while the password field has focus.
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    passwordLayout.setPasswordVisibilityToggleEnabled(true);
                else
                    passwordLayout.setPasswordVisibilityToggleEnabled(false);
            }
        });


        //Number
        numberEdittext = findViewById(R.id.id_credentails_contact);

        //Cross Icon
        final ImageView imageView = findViewById(R.id.id_credentails_contact_cross);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the flag so the next typed character shows this icon again.
                textChange = true;
                numberEdittext.setText("");
                imageView.setVisibility(View.GONE);
            }
        });

        //TextWatcher on Number
        numberEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The listener is removed first because setText below would fire this watcher
                // again and recurse; it is added back at the end.
                numberEdittext.removeTextChangedListener(this);
                if (s.length() > 0) {
                    if (textChange) {
                        imageView.setVisibility(View.VISIBLE);
                        // Writing the same text back only restarts the watcher cycle; the visible
                        // change here is showing the clear icon once per non-empty run.
                        numberEdittext.setText(s);
                        textChange = false;
                    } else {
                        numberEdittext.setText(s);
                    }
                } else if (s.length() == 0) {
                    // An empty field resets the flag and hides the clear icon, as the icon's own
                    // click does.
                    textChange = true;
                    numberEdittext.setText("");
                    imageView.setVisibility(View.GONE);
                }

                // setText puts the cursor back at the start, so it is put back after the changed
                // text here to let typing continue where it was.
                numberEdittext.setSelection(start + count);
                numberEdittext.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // onCLicking Code
        findViewById(R.id.id_linear_country).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createDialog();
            }
        });

        textViewLinearCode = findViewById(R.id.id_linear_country_code);
        imageViewLinearIcon = findViewById(R.id.id_linear_country_icon);


    }


    //Spinner for BloodGroup
    private void spinnerView() {

        //If not in database sqlite then create service for that to update the sqlite
        if (MyApplication.getWritableBloodGroupDatabase().IsEmpty() && CheckConnection.checkConnection(this)) {
            // The spinner is filled again once the service has stored the groups.
            startService(new Intent(RegistrationActivity.this, BloodService.class).putExtra("RECEIVER",
                    new ServiceResultReceiver(new Handler(), (type, resultCode, resultData) -> spinnerView())));
            // The progress bar is closed after a fixed 3000 ms, not when the service finishes.
            utilityClass.startProgressBarWithLinearByActivity();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    utilityClass.closeProgressBarWithLinearWithActivity();
                }
            }, 3000);
        }

        ArrayList<BloodGroupModel> bloodGroupModelArrayList = MyApplication.getWritableBloodGroupDatabase().getAllBlood();
        // One extra slot holds the placeholder at index 0. With 8 stored groups both arrays have
        // length 9; spinner position 0 maps to id 20000 and position 3 maps to the id of the third
        // stored group.
        String[] bloodGroup = new String[bloodGroupModelArrayList.size() + 1];
        final int[] bloodGroupId = new int[bloodGroupModelArrayList.size() + 1];
        BloodGroupModel bloodGroupModel;
        for (int i = 0; i <= bloodGroupModelArrayList.size(); i++) {
            if (i == 0) {
                bloodGroup[i] = "Select Blood Group";
                // 20000 is the placeholder id that validation rejects as "no blood group chosen".
                bloodGroupId[i] = 20000;
            } else {
                bloodGroupModel = bloodGroupModelArrayList.get(i - 1);
                bloodGroup[i] = bloodGroupModel.getName();
                bloodGroupId[i] = bloodGroupModel.getId();
            }
        }
        Spinner spinnerBloodGroup = utilityClass.setSpinner(R.id.id_spinner_blood_group, bloodGroup);
        spinnerBloodGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions line up with the arrays because the same bloodGroup array feeds the
                // spinner.
                registrationModel.setBloodGroupId(bloodGroupId[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    //Login Button Click
    private void loginButton() {
        findViewById(R.id.id_submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only after validation has passed and also copied the form
                // values into registrationModel.
                if (validation()) {
                    if (CheckConnection.checkConnection(RegistrationActivity.this))
                        startVolleyToSendData();
                    else
                        L.toastCon(getApplicationContext());
                }
            }
        });
    }

    //Validation
    private boolean validation() {
        // Never changed, so every early return reports failure; only the final return yields true.
        boolean status = false;

        //Number
        String number = String.valueOf(numberEdittext.getText());
        // Checks run from number through password and stop at the first failure, focusing or
        // marking that field, so later fields are not checked or recoloured until earlier ones
        // pass.
        if (utilityClass.checkEditTextEmpty(numberEdittext, number)) {
            findViewById(R.id.id_linear_contact).setSelected(true);
            numberEdittext.requestFocus();
            return status;
        } else {
            if (code.equals("+91")) {

                // With "+91" the number must be exactly 10 characters and start with 7, 8 or 9;
                // any other code skips both checks and needs only a non-empty number.
                if (!(number.length() == 10)) {
                    numberEdittext.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                    findViewById(R.id.id_linear_contact).setSelected(true);
                    Toast.makeText(this, "Incorrect Number", Toast.LENGTH_LONG).show();
                    numberEdittext.requestFocus();
                    return status;
                }
                if (!(String.valueOf(number.charAt(0)).equals("7") || String.valueOf(number.charAt(0)).equals("8") || String.valueOf(number.charAt(0)).equals("9"))) {
                    numberEdittext.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                    findViewById(R.id.id_linear_contact).setSelected(true);
                    Toast.makeText(this, R.string.string_number_should_be, Toast.LENGTH_LONG).show();
                    numberEdittext.requestFocus();
                    return status;
                }

            }


            findViewById(R.id.id_linear_contact).setSelected(false);
        }

        //Email
        EditText edittext = findViewById(R.id.id_credentails_email);
        String email = String.valueOf(edittext.getText());
        if (utilityClass.checkEditTextEmpty(edittext, email)) {
            edittext.requestFocus();
            return status;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(String.valueOf(edittext.getText())).matches()) {
            edittext.setSelected(true);
            edittext.requestFocus();
            edittext.setTextColor(getResources().getColor(R.color.colorErrorMessage));
            return status;

        }
        edittext.setSelected(false);

        //FirstName
        EditText frstName = findViewById(R.id.id_credentails_first);
        if (utilityClass.checkEditTextEmpty(frstName, String.valueOf(frstName.getText()))) {
            frstName.requestFocus();
            return status;
        }


        //Last Name
        EditText lastNmae = findViewById(R.id.id_credentails_last);
        if (utilityClass.checkEditTextEmpty(lastNmae, String.valueOf(lastNmae.getText()))) {
            lastNmae.requestFocus();
            return status;
        }


        //Blood Group
        if (registrationModel.getBloodGroupId() == 20000) {
            findViewById(R.id.id_spinner_layout_blood_group).setSelected(true);
            return status;
        }
        findViewById(R.id.id_spinner_layout_blood_group).setSelected(false);


        //DOB
        if (dobButton.getText().toString().equals(getString(R.string.string_date_dd_mm_yyyy))) {
            return status;
        }

        //Password
        String password = String.valueOf(passwordEditText.getText());
        if (utilityClass.checkEditTextEmpty(passwordEditText, password)) {
            passwordEditText.requestFocus();
            return status;
        } else if (password.length() < 6) {
            passwordEditText.setSelected(true);
            passwordEditText.setTextColor(getResources().getColor(R.color.colorErrorMessage));
            findViewById(R.id.id_incorrect_text).setVisibility(View.VISIBLE);
            passwordEditText.requestFocus();
            return status;
        }
        passwordEditText.setSelected(false);


        //SET TEXTCOLOR AFTER VALIDATION
        dobButton.setTextColor(getResources().getColor(R.color.colorTextSuccess));
        findViewById(R.id.id_incorrect_text).setVisibility(View.GONE);
        numberEdittext.setTextColor(getResources().getColor(R.color.colorTextSuccess));
        edittext.setTextColor(getResources().getColor(R.color.colorTextSuccess));
        frstName.setTextColor(getResources().getColor(R.color.colorTextSuccess));
        lastNmae.setTextColor(getResources().getColor(R.color.colorTextSuccess));
        passwordEditText.setTextColor(getResources().getColor(R.color.colorTextSuccess));


        // Values are copied into the model only here, after validation; startVolleyToSendData
        // reads them from the model.
        registrationModel.setFirstName(String.valueOf(frstName.getText()));
        registrationModel.setLastName(String.valueOf(lastNmae.getText()));
        registrationModel.setContact(number);
        registrationModel.setEmail(String.valueOf(edittext.getText()));
        registrationModel.setPassword(password);

        EditText refrealEditText = findViewById(R.id.id_credentails_referral);
        // Stores the field's text even when empty, so the request sends a string here.
        registrationModel.setReferral(refrealEditText.getText().toString());
        return true;

    }

    //Setup Volley for sending parameters
    private void startVolleyToSendData() {

        // Closed again by the response or error listener, whichever Volley calls.
        utilityClass.startProgressBarWithLinearByActivity();
        //send parametes through jsonObject
        JSONObject paramsJson = new JSONObject();
        try {


            paramsJson.put("code",code);
            paramsJson.put("mobile", registrationModel.getContact());
            paramsJson.put("first_name", registrationModel.getFirstName());
            paramsJson.put("last_name", registrationModel.getLastName());
            paramsJson.put("email", registrationModel.getEmail());
            paramsJson.put("blood_group_id", registrationModel.getBloodGroupId());
            paramsJson.put("password", registrationModel.getPassword());
            paramsJson.put("dob",registrationModel.getDob());
            // Sends the readable device name built by getDeviceName.
            paramsJson.put("device_id",getDeviceName());
            if (registrationModel.getReferral() == null) {
                paramsJson.put("referral", JSONObject.NULL);

            } else {
                paramsJson.put("referral", registrationModel.getReferral());
            }

        } catch (JSONException e) {
            // On a JSON error the request still goes out with whatever keys were added before the
            // failure.
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://donor-app.example/api/signup.php", paramsJson, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                //Parse the Json ResponseBy viewing the response
                parseJsonResponse(response);
                // Remove Progress Bar
                utilityClass.closeProgressBarWithLinearWithActivity();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                //AfterErrorIsCome
                L.toast(getApplicationContext(), new UtilityVolley(getApplicationContext()).setVolleyError(error));

                //Remove progressBar
                utilityClass.closeProgressBarWithLinearWithActivity();

            }
        }) {
            @Override
            public Priority getPriority() {


                // Asks the queue to serve this request ahead of lower-priority ones.
                return Priority.HIGH;
            }


        };
        // 5000 ms timeout with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().getRequestQueue().add(jsonObjectRequest);


    }


    //Parse the JsonObject
    private void parseJsonResponse(JSONObject response) {
        try {
            // A response without a non-null "status" key produces no message or navigation; only
            // the progress bar is closed.
            if (response != null && dataCheck(response, "status")) {
                if (response.getBoolean("status")) {

                    // On success the "data" value is passed as the user id, together with the
                    // password, to VerificationActivity; if "data" is missing or null nothing
                    // happens.
                    if (dataCheck(response, "data")) {
                        startActivity(new Intent(this, VerificationActivity.class).
                                putExtra("comefrom", "ComeFromReg").
                                putExtra("intent_user_id", response.getString("data")).putExtra("INTENT_FOR_FORGOT_PAASSWORD", registrationModel.getPassword()));
                    }
                } else {
                    // Any false status is reported with this one message.
                    L.toast(getApplicationContext(), "Number or Email Already Exist");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //JsonNull checker
    private boolean dataCheck(JSONObject jsonObject, String data) {
        // True only when the key exists and its value is not JSON null.
        return jsonObject != null && jsonObject.has(data) && !jsonObject.isNull(data);
    }

    //OnResume
    @Override
    public void onResume() {
        super.onResume();
        // A picker dialog restored by the fragment manager after recreation would still point at
        // the old activity; looking it up by its tag and setting the listener again sends the
        // chosen date to this instance.
        DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) dpd.setOnDateSetListener(this);
    }

    public String getDeviceName() {
        String manufacture = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker: manufacturer "Maker" with model "Maker 5" gives "Maker 5",
        // while model "X5" gives "Maker X5".
        if (model.startsWith(manufacture)) {
            return model;
        } else {
            return manufacture + " " + model;
        }
    }





    public void createDialog() {
        final AlertDialog  dialog = new AlertDialog.Builder(this).create();
        // Back can dismiss the dialog but a touch outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.utility_dialog_country_code, null);
        dialog.setView(view);
        dialog.show();


        RecyclerView recyclerView = view.findViewById(R.id.id_dialog_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the dialog so a row click can dismiss it after setting the code.
        recyclerView.setAdapter(new RecyclerAdapter(utilityClass.getCountry(), dialog));


    }
    /**
     * Lists the countries from utilityClass.getCountry(); each row shows name, code and icon, and
     * clicking one updates the activity's shared code field and header views.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        ArrayList<DialogModel> dialogModelArrayList;
        AlertDialog dialog;

        RecyclerAdapter(ArrayList<DialogModel> models, AlertDialog dialog) {
            this.dialogModelArrayList = models;
            this.dialog = dialog;


        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.utility_dialog_country_code_recylcer, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            DialogModel dialogModel = dialogModelArrayList.get(position);
            holder.textViewName.setText(dialogModel.getName());
            holder.textViewCode.setText(dialogModel.getCode());
            holder.imageView.setImageResource(dialogModel.getIcon());

        }

        @Override
        public int getItemCount() {
            return dialogModelArrayList.size();
        }


        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imageView;
            TextView textViewName;
            TextView textViewCode;

            ViewHolder(View v) {
                super(v);
                imageView = v.findViewById(R.id.id_dialog_recycler_icon);
                textViewCode = v.findViewById(R.id.id_dialog_recycler_code);
                textViewName = v.findViewById(R.id.id_dialog_recycler_name);
                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The adapter position maps the click back to the list entry bound in
                // onBindViewHolder.
                DialogModel dialogModel = dialogModelArrayList.get(getAdapterPosition());

                // assigning code
                code = dialogModel.getCode();
                textViewLinearCode.setText(code);
                imageViewLinearIcon.setImageResource(dialogModel.getIcon());
                dialog.dismiss();

            }
        }
    }
}
