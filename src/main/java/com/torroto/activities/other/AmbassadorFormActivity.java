/*
 * Collects an ambassador application, checks each field in a fixed order and posts the values as
 * JSON. onCreate wires the toolbar, the contact field with its autocomplete and clear icon, the
 * gender radio group and the submit button. The dialing-code dialog writes the shared field code.
 * validation reads code to decide whether the ten-digit rules apply, and prepends it to the number
 * stored in profileModel. Submitting runs validation, which fills profileModel only when every
 * field passes; the request then reads profileModel and, on a true status, opens the thank-you
 * screen and finishes.
 */
package com.torroto.activities.other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torroto.R;
import com.torroto.extra.CheckConnection;
import com.torroto.extra.L;
import com.torroto.extra.UtilityClass;
import com.torroto.models.DialogModel;
import com.torroto.models.ProfileModel;
import com.torroto.utils.myapplication.MyApplication;
import com.torroto.volley.UtilityVolley;
import com.torroto.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AmbassadorFormActivity extends AppCompatActivity {
    /**
     * Contact number field; its text is what validation checks and what is sent, with the dialing
     * code in front.
     */
    AutoCompleteTextView numberEdittext;
    ScrollView scrollView;
    /**
     * Carries the form values from validation to the request; gender is set by the radio group,
     * everything else only once validation passes.
     */
    ProfileModel profileModel;
    /**
     * Shows the chosen dialing code; it and the icon below are updated from the dialog's row
     * click.
     */
    TextView textViewLinearCode;
    ImageView imageViewLinearIcon;
    /**
     * True while the contact field is empty, so only the first non-empty edit shows the clear
     * icon; it is set back to true whenever the field is cleared.
     */
    boolean textChange = true;

    /**
     * Selected dialing code, defaulting to "+91"; validation applies the length and first-digit
     * rules only while it equals this default.
     */
    private String code = "+91";
    /**
     * Helper used for empty-field checks, the progress bar, request headers and the country list.
     */
    private UtilityClass utilityClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ambassador_form);
        utilityClass = new UtilityClass(AmbassadorFormActivity.this);

        scrollView = findViewById(R.id.id_scroll_view);
        profileModel = new ProfileModel();

        setToolBar();

        findView();

        // profileModel must already exist here, because radioGroup writes the default gender into
        // it.
        radioGroup();

        buttonView();
    }


    /**
     * ToolbarView
     */
    private void setToolBar() {
        Toolbar toolbar = findViewById(R.id.id_ambassador_app_bar);
        toolbar.setTitle(R.string.string_activity_name_ambass);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //enabling the back button on menu bar
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void findView() {

        // Tapping the country row opens the dialing-code picker, whose row click updates code and
        // the two views found next.
        findViewById(R.id.id_linear_country).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createDialog();
            }
        });
        textViewLinearCode = findViewById(R.id.id_linear_country_code);
        imageViewLinearIcon = findViewById(R.id.id_linear_country_icon);

        numberEdittext = findViewById(R.id.id_edit_text_person_nubmer);
        // Picking a suggestion sets the text, which the watcher added below then handles like
        // typed input.
        autoCompleteContact();
        // Clearing sets textChange to true first, so the next typed character shows the icon
        // again.
        final ImageView imageView = findViewById(R.id.id_credentails_contact_cross);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textChange = true;
                numberEdittext.setText("");
                imageView.setVisibility(View.GONE);
            }
        });
        numberEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher removes itself before calling setText so the rewrite does not
                // re-enter onTextChanged; it is added back at the end.
                numberEdittext.removeTextChangedListener(this);
                // Both non-empty branches write the same text back; only the first edit after an
                // empty field also shows the clear icon and clears textChange.
                if (s.length() > 0) {
                    if (textChange) {
                        imageView.setVisibility(View.VISIBLE);
                        numberEdittext.setText(s);
                        textChange = false;
                    } else if (!textChange) {
                        numberEdittext.setText(s);
                    }
                } else if (s.length() == 0) {
                    textChange = true;
                    numberEdittext.setText("");
                    imageView.setVisibility(View.GONE);
                }
                // setText moves the cursor to the start, so it is put back at the end of the text.
                numberEdittext.setSelection(numberEdittext.getText().length());
                numberEdittext.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void autoCompleteContact() {
        // Copies the stored contacts into an array for the adapter; an empty list simply gives no
        // suggestions.
        ArrayList<String> stringArrayList = MyApplication.getWritableContactDatabase().getContacts();
        String[] contact = new String[stringArrayList.size()];
        for (int i = 0; i < stringArrayList.size(); i++) {
            contact[i] = stringArrayList.get(i);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, contact);
        numberEdittext.setAdapter(adapter);
        // Suggestions appear once one character has been typed.
        numberEdittext.setThreshold(1);
        numberEdittext.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the field text with the whole picked entry.
                numberEdittext.setText(parent.getItemAtPosition(position).toString());
            }
        });
    }

    private void buttonView() {

        findViewById(R.id.id_submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validation fills profileModel as a side effect, so the request is only built
                // after it returns true; with no connection a toast is shown and nothing is sent.
                if (validation()) {
                    if (CheckConnection.checkConnection(AmbassadorFormActivity.this)) {
                        startVolleyToSendDataForAmbass();
                    } else {
                        L.toastCon(getApplicationContext());
                    }
                }
            }
        });
    }

    private void radioGroup() {
        RadioGroup radioGroupGender = findViewById(R.id.id_profile_radio_group_gender);
        // Male ("0") is the default until the group reports a check; ids other than the two
        // buttons leave the gender unchanged.
        profileModel.setGender("0");
        radioGroupGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.id_radio_button_male:
                        profileModel.setGender("0");
                        break;
                    case R.id.id_radio_button_female:
                        profileModel.setGender("1");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Checks fields top to bottom and stops at the first failure, focusing that field; the upper
     * fields also scroll the form to the top. Returns true only when all pass, after copying every
     * value into profileModel.
     */
    private boolean validation() {

        // Stays false on every failure path; only the two innermost success branches set it.
        boolean valid = false;
        EditText firstEditText = findViewById(R.id.id_edit_text_first);
        if (utilityClass.checkEditTextEmpty(firstEditText, String.valueOf(firstEditText.getText()))) {

            scrollView.fullScroll(View.FOCUS_UP);
            firstEditText.requestFocus();

        } else {
            EditText lastEditText = findViewById(R.id.id_edit_text_last);
            if (utilityClass.checkEditTextEmpty(lastEditText, String.valueOf(lastEditText.getText()))) {

                scrollView.fullScroll(View.FOCUS_UP);
                lastEditText.requestFocus();

            } else {
                EditText emailEditText = findViewById(R.id.id_email);
                if (utilityClass.checkEditTextEmpty(emailEditText, String.valueOf(emailEditText.getText()))) {

                    scrollView.fullScroll(View.FOCUS_UP);
                    emailEditText.requestFocus();

                } else if (!Patterns.EMAIL_ADDRESS.matcher(String.valueOf(emailEditText.getText())).matches()) {
                    scrollView.fullScroll(View.FOCUS_UP);
                    emailEditText.setSelected(true);
                    emailEditText.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                    emailEditText.requestFocus();
                } else {
                    emailEditText.setSelected(false);

                    String number = String.valueOf(numberEdittext.getText());
                    if (utilityClass.checkEditTextEmpty(numberEdittext, number)) {

                        scrollView.fullScroll(View.FOCUS_UP);
                        findViewById(R.id.id_linear_contact).setSelected(true);
                        numberEdittext.requestFocus();

                    } else {
                        // With the default code the number must be exactly ten characters and
                        // start with 7, 8 or 9: "9876543210" passes, "987654321" fails on length
                        // and "5876543210" fails on the first digit. Any other code skips both
                        // checks.
                        if (code.equals("+91")) {
                            if (number.length() != 10) {
                                numberEdittext.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                                findViewById(R.id.id_linear_contact).setSelected(true);
                                Toast.makeText(this, "Incorrect Number", Toast.LENGTH_LONG).show();
                                numberEdittext.requestFocus();
                            } else if (!String.valueOf(number.charAt(0)).equals("7") && !String.valueOf(number.charAt(0)).equals("8") && !String.valueOf(number.charAt(0)).equals("9")) {
                                numberEdittext.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                                findViewById(R.id.id_linear_contact).setSelected(true);
                                Toast.makeText(this, R.string.string_number_should_be, Toast.LENGTH_LONG).show();
                                numberEdittext.requestFocus();
                            } else {

                                // From here the checks for university, education, city and inspire
                                // are the same as in the non-default branch below.
                                findViewById(R.id.id_linear_contact).setSelected(false);
                                EditText uniEditText = findViewById(R.id.id_edit_text_uni);
                                if (utilityClass.checkEditTextEmpty(uniEditText, String.valueOf(uniEditText.getText()))) {
                                    uniEditText.requestFocus();
                                } else {
                                    EditText educEditText = findViewById(R.id.id_edit_text_educ);
                                    if (utilityClass.checkEditTextEmpty(educEditText, String.valueOf(educEditText.getText()))) {
                                        educEditText.requestFocus();
                                    } else if (String.valueOf(educEditText.getText()).length() < 4) {
                                        educEditText.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                                        educEditText.requestFocus();
                                    } else {
                                        EditText cityEditText = findViewById(R.id.id_edit_text_city);
                                        if (utilityClass.checkEditTextEmpty(cityEditText, String.valueOf(cityEditText.getText()))) {
                                            cityEditText.requestFocus();
                                        } else {
                                            EditText inspireEditText = findViewById(R.id.id_edit_text_inspire);
                                            if (utilityClass.checkEditTextEmpty(inspireEditText, String.valueOf(inspireEditText.getText()))) {
                                                inspireEditText.requestFocus();
                                            } else {
                                                // The number, email, name and inspire fields are set
                                                // to the success colour, replacing any earlier error
                                                // colour.
                                                numberEdittext.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                                                emailEditText.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                                                firstEditText.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                                                lastEditText.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                                                inspireEditText.setTextColor(getResources().getColor(R.color.colorTextSuccess));

                                                profileModel.setFirst(String.valueOf(firstEditText.getText()));
                                                profileModel.setLast(String.valueOf(lastEditText.getText()));
                                                // The stored number is the code joined to the
                                                // digits, e.g. "+91" and "9876543210" give
                                                // "+919876543210".
                                                profileModel.setPrimary(code + number);
                                                profileModel.setEmail(String.valueOf(emailEditText.getText()));
                                                profileModel.setInspire(String.valueOf(inspireEditText.getText()));
                                                profileModel.setUniversity(String.valueOf(uniEditText.getText()));
                                                profileModel.setEducation(String.valueOf(educEditText.getText()));
                                                profileModel.setCityAmb(String.valueOf(cityEditText.getText()));
                                                valid = true;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // For any code other than the default, the number is only checked for
                            // being non-empty.
                            findViewById(R.id.id_linear_contact).setSelected(false);
                            EditText uniEditText = findViewById(R.id.id_edit_text_uni);
                            if (utilityClass.checkEditTextEmpty(uniEditText, String.valueOf(uniEditText.getText()))) {
                                uniEditText.requestFocus();
                            } else {
                                EditText educEditText = findViewById(R.id.id_edit_text_educ);
                                if (utilityClass.checkEditTextEmpty(educEditText, String.valueOf(educEditText.getText()))) {
                                    educEditText.requestFocus();
                                } else if (String.valueOf(educEditText.getText()).length() < 4) {
                                    educEditText.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                                    educEditText.requestFocus();
                                } else {
                                    EditText cityEditText = findViewById(R.id.id_edit_text_city);
                                    if (utilityClass.checkEditTextEmpty(cityEditText, String.valueOf(cityEditText.getText()))) {
                                        cityEditText.requestFocus();
                                    } else {
                                        EditText inspireEditText = findViewById(R.id.id_edit_text_inspire);
                                        if (utilityClass.checkEditTextEmpty(inspireEditText, String.valueOf(inspireEditText.getText()))) {
                                            inspireEditText.requestFocus();
                                        } else {
                                            numberEdittext.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                                            emailEditText.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                                            firstEditText.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                                            lastEditText.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                                            inspireEditText.setTextColor(getResources().getColor(R.color.colorTextSuccess));

                                            profileModel.setFirst(String.valueOf(firstEditText.getText()));
                                            profileModel.setLast(String.valueOf(lastEditText.getText()));
                                            profileModel.setPrimary(code + number);
                                            profileModel.setEmail(String.valueOf(emailEditText.getText()));
                                            profileModel.setInspire(String.valueOf(inspireEditText.getText()));
                                            profileModel.setUniversity(String.valueOf(uniEditText.getText()));
                                            profileModel.setEducation(String.valueOf(educEditText.getText()));
                                            profileModel.setCityAmb(String.valueOf(cityEditText.getText()));
                                            valid = true;

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return valid;

    }


    /**
     * Shows the progress bar, builds the JSON body from profileModel and queues a POST; both the
     * response and error listeners close the progress bar.
     */
    private void startVolleyToSendDataForAmbass() {
        utilityClass.startProgressBarWithLinearByActivity();
        JSONObject paramsJson = new JSONObject();
        // A failed put is only logged, so the request is still sent with the keys added before the
        // failure.
        try {
            paramsJson.put("first_name", profileModel.getFirst());
            paramsJson.put("last_name", profileModel.getLast());
            paramsJson.put("gender", profileModel.getGender());
            paramsJson.put("email", profileModel.getEmail());
            paramsJson.put("mobile", profileModel.getPrimary());
            paramsJson.put("city", profileModel.getCityAmb());
            paramsJson.put("college", profileModel.getUniversity());
            paramsJson.put("year_of_gra", profileModel.getEducation());
            paramsJson.put("how_can", profileModel.getInspire());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://donorhub.example/api/brand_ambassador.php", paramsJson,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response is parsed before the progress bar is closed; on success
                        // parsing already starts the next screen and finishes this one.
                        parseJsonResponse(response);
                        utilityClass.closeProgressBarWithLinearWithActivity();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error is turned into a message by UtilityVolley and shown as a
                        // toast; the form stays open so it can be sent again.
                        L.toast(getApplicationContext(), new UtilityVolley(getApplicationContext()).setVolleyError(error));
                        utilityClass.closeProgressBarWithLinearWithActivity();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers come from utilityClass, so every request from this screen uses the same
                // header set.
                return utilityClass.setVolleyHeader();
            }

            @Override
            public Priority getPriority() {
                return Priority.NORMAL;
            }
        };
        // Each attempt waits 8000 ms; a backoff multiplier of 1.0 keeps that timeout unchanged
        // across Volley's default number of retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                8000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                1.0f));
        // Added to the shared request queue from the singleton; Volley delivers the listener
        // callbacks on the main thread.
        VolleySingleton.getInstance().getRequestQueue().add(jsonObjectRequest);

    }

    /**
     * Reads "status" only when dataCheck confirms it is present and non-null. True opens
     * ThankuActivity with the "comefrom" extra and finishes; false shows a generic toast. A
     * missing or null status does nothing and leaves the form open.
     */
    private void parseJsonResponse(JSONObject response) {
        try {
            if (response != null) {
                if (dataCheck(response, "status")) {
                    if (response.getBoolean("status")){
                        startActivity(new Intent(AmbassadorFormActivity.this,ThankuActivity.class).putExtra("comefrom","USER_FROM_AMBASDOR"));
                        finish();
                    } else {
                        L.toastSom(getApplicationContext());
                    }
                }
            }
        } catch (JSONException e) {
            // A status that cannot be read as a boolean ends up here and is only logged.
            e.printStackTrace();
        }
    }

    private boolean dataCheck(JSONObject jsonObject, String constant) {
        // True only when the object is non-null and holds the key with a non-null value.
        return !(jsonObject == null || !jsonObject.has(constant) || jsonObject.isNull(constant));

    }

    /**
     * Builds a cancellable dialog that ignores touches outside it, puts the country list inside,
     * and passes the dialog to the adapter so that a row click can dismiss it.
     */
    public void createDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AmbassadorFormActivity.this);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // No parent is given because the dialog attaches the view itself through setView.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.utility_dialog_country_code, null);

        dialog.setView(view);
        dialog.show();

        RecyclerView recyclerView = view.findViewById(R.id.id_dialog_recycler);


        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Rows come from utilityClass.getCountry(); the adapter keeps that list for binding and
        // for the click lookup.
        recyclerView.setAdapter(new RecyclerAdapter(utilityClass.getCountry(),dialog));
    }

    /**
     * Binds each DialogModel to a row with its name, code and icon; a row click writes the
     * activity's code field and header views, then closes the dialog.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        ArrayList<DialogModel> dialogModelArrayList;
        AlertDialog dialog;

        RecyclerAdapter(ArrayList<DialogModel> dialogModelArrayList, AlertDialog dialog) {
            this.dialogModelArrayList = dialogModelArrayList;
            this.dialog=dialog;
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.utility_dialog_country_code_recylcer, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerAdapter.ViewHolder holder, int position) {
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
            TextView textViewCode, textViewName;

            ViewHolder(View v) {
                super(v);
                imageView = v.findViewById(R.id.id_dialog_recycler_icon);
                textViewCode = v.findViewById(R.id.id_dialog_recycler_code);
                textViewName = v.findViewById(R.id.id_dialog_recycler_name);
                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // getAdapterPosition gives the row's position when the click happens, which is
                // used to look up its model.
                DialogModel dialogModel = dialogModelArrayList.get(getAdapterPosition());

                // Writing code here changes which number rules validation applies on the next
                // submit.
                code=dialogModel.getCode();
                textViewLinearCode.setText(code);
                imageViewLinearIcon.setImageResource(dialogModel.getIcon());
                dialog.dismiss();
            }
        }
    }

}
