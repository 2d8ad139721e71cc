/*
 * Runs the login screen: it checks a contact and password, posts them as JSON with Volley, and on
 * success stores the returned user id and token in AppLoginSession and opens the dashboard.
 * setThings builds the screen on create and again on restart, or closes the activity when
 * AppLoginSession reports a finished login. Click handlers drive the flow: validation fills
 * loginModels, startVolleyToCheck reads it, and parseJsonResponse handles the reply. The country
 * dialog's adapter writes the chosen dialing code into the shared code field, which numberCheck
 * prepends to an all-numeric contact.
 */
package com.torroto.activities.log;

import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torroto.R;
import com.torroto.activities.home.DashboardHomeActivity;
import com.torroto.extra.CheckConnection;
import com.torroto.extra.L;
import com.torroto.extra.UtilityClass;
import com.torroto.models.DialogModel;
import com.torroto.models.LoginModels;
import com.torroto.service.ProfileService;
import com.torroto.sharedpreferences.AppLoginSession;
import com.torroto.volley.UtilityVolley;
import com.torroto.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {


    private EditText numberEdittext;
    TextInputEditText passwordEditText;
    /**
     * Holds the contact and password only after validation succeeds; startVolleyToCheck sends them
     * and parseJsonResponse reads the password again to store it in the session.
     */
    LoginModels loginModels;
    /**
     * Shared error line; validation, the number checks and both Volley listeners show or hide it
     * and set its text.
     */
    TextView textView;
    UtilityClass utilityClass;
    TextView textViewLinearCode;
    ImageView imageViewLinearIcon;
    /**
     * Dialing prefix added to a contact made only of digits; a row click in the country dialog
     * overwrites it.
     */
    String code = "+91";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThings();
    }

    /**
     * Running setThings again makes the activity finish if the session check now returns true;
     * otherwise the layout and all listeners are rebuilt.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        setThings();
    }


    /**
     * Order matters: setContentView must come before every findViewById, and textView is assigned
     * before the listeners that use it. utilityClass is created last, but it is only used inside
     * click handlers, which cannot fire before this method returns.
     */
    public void setThings() {
        AppLoginSession appLoginSession;
        appLoginSession = new AppLoginSession(getApplicationContext());
        if (!appLoginSession.CheckForFinishLogin()) {
            setContentView(R.layout.activity_login);
            // The layout shows the default country again, so the code follows it.
            code = "+91";
            setToolbar();
            textView = findViewById(R.id.id_incorrect_text);
            loginModels = new LoginModels();
            findView();
            loginButton();
            countryCode();
            utilityClass = new UtilityClass(LoginActivity.this);
        } else {
            finish();
        }
    }

    private void setToolbar() {
        final Toolbar toolbar = findViewById(R.id.id_login_app_bar);
        toolbar.setTitle(getString(R.string.string_activity_name_login));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void countryCode() {
        (findViewById(R.id.id_linear_country)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog();
            }
        });
        textViewLinearCode = findViewById(R.id.id_linear_country_code);
        imageViewLinearIcon = findViewById(R.id.id_linear_country_icon);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; the event is still passed to super and its
        // result returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void findView() {
        passwordEditText = findViewById(R.id.id_credentails_password);
        final TextInputLayout passwordLayout = findViewById(R.id.id_credentails_password_layout);
        // The show-password toggle is enabled only while the password field has focus and is
        // switched off when focus leaves.
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordLayout.setPasswordVisibilityToggleEnabled(true);
                } else {
                    passwordLayout.setPasswordVisibilityToggleEnabled(false);
                }
            }
        });
        numberEdittext = findViewById(R.id.id_credentails_contact);
        final ImageView imageView = findViewById(R.id.id_credentails_contact_cross);
        // The cross clears the contact field and then hides itself.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numberEdittext.setText("");
                imageView.setVisibility(View.GONE);
            }
        });
    }

    private void loginButton() {


        findViewById(R.id.id_submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears an earlier error first; the request starts only when validation passes
                // and CheckConnection reports a connection, otherwise L.toastCon is shown.
                findViewById(R.id.id_incorrect_text).setVisibility(View.GONE);
                if (validation()) {
                    if (CheckConnection.checkConnection(LoginActivity.this))
                        startVolleyToCheck();
                    else
                        L.toastCon(getApplicationContext());
                }

            }
        });
        findViewById(R.id.id_button_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
            }
        });
        findViewById(R.id.id_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotActivity.class));
            }
        });
    }


    /**
     * Must only run after validation has returned true, because the body is built from
     * loginModels. The progress bar started here is closed in both the success and the error
     * listener, so neither path leaves it showing.
     */
    private void startVolleyToCheck() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", loginModels.getContact());
            jsonObject.put("password", loginModels.getPassword());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        utilityClass.startProgressBarWithLinearByActivity();
        RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
        JsonObjectRequest startVolleyForNetwork = new JsonObjectRequest(Request.Method.POST, "https://donorconnect.example/api/login.php", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                utilityClass.closeProgressBarWithLinearWithActivity();
                parseJsonResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                utilityClass.closeProgressBarWithLinearWithActivity();
                // Shows the message UtilityVolley builds from the Volley error in the same error
                // line that validation uses.
                TextView textView = findViewById(R.id.id_incorrect_text);
                textView.setVisibility(View.VISIBLE);
                textView.setText(new UtilityVolley(getApplicationContext()).setVolleyError(error));
            }
        }) {
            // HIGH priority lets Volley dispatch this request ahead of lower-priority requests
            // waiting in the shared queue.
            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        // Five second first timeout, one retry and a backoff multiplier of 1, so Volley waits 5000
        // ms, then retries once with 5000 + 5000 × 1 = 10000 ms before calling the error listener.
        startVolleyForNetwork.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1));
        requestQueue.add(startVolleyForNetwork);

    }

    /**
     * Handles three cases: a missing or null status does nothing; a false status shows the
     * incorrect-credentials message; a true status logs in only if both userid and token are
     * present, otherwise nothing visible happens. A JSONException from a wrong value type is only
     * printed.
     */
    private void parseJsonResponse(JSONObject response) {
        try {
            if (response != null && dataCheck(response, "status")) {
                if (response.getBoolean("status")) {
                    if (dataCheck(response, "userid") && dataCheck(response, "token")) {
                        // The session is written before the service and dashboard start. This
                        // activity is not finished here, so it stays behind the dashboard unless
                        // the flag below clears it.
                        new AppLoginSession(getApplicationContext()).createUserIdSession(response.getString("userid"), response.getString("token"), loginModels.getPassword());
                        startService(new Intent(LoginActivity.this, ProfileService.class));
                        Intent intent = new Intent(LoginActivity.this, DashboardHomeActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing dashboard in this task to the
                        // front and removes the activities above it, this one included; if none
                        // exists, a new dashboard is started on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        L.toast(getApplicationContext(), "Welcome to Donor Connect");
                    }
                } else {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(getString(R.string.string_incorrect_username_pass));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the key exists and its value is not JSON null, so the getters in
     * parseJsonResponse are never called on a missing key.
     */
    private boolean dataCheck(JSONObject jsonObject, String name) {
        return jsonObject != null && jsonObject.has(name) && !jsonObject.isNull(name);
    }


    /**
     * Stops at the first failure and returns false: an empty contact, then an invalid contact from
     * numberCheck, then an empty or short password. An empty password only sets the outcome of
     * checkEditTextEmpty and shows no message here.
     */
    private boolean validation() {
        textView.setVisibility(View.GONE);
        boolean conditionValidation = false;
        if (utilityClass.checkEditTextEmpty(numberEdittext, numberEdittext.getText().toString())) {
            findViewById(R.id.id_linear_contact).setSelected(true);
        } else {
            String number;
            if ((number = numberCheck(numberEdittext.getText().toString())) == null) {
                findViewById(R.id.id_linear_contact).setSelected(true);
                numberEdittext.setTextColor(getResources().getColor(R.color.colorErrorMessage));
            } else {
                findViewById(R.id.id_linear_contact).setSelected(false);
                String password = passwordEditText.getText().toString();
                if (!utilityClass.checkEditTextEmpty(passwordEditText, password)) {
                    // Example: "abc12" has 5 characters and is rejected with the length message;
                    // any 6-character password passes.
                    if (password.length() < 6) {
                        passwordEditText.setSelected(true);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(getString(R.string.string_utility_password_length));
                        passwordEditText.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                    } else {
                        numberEdittext.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                        passwordEditText.setSelected(false);
                        passwordEditText.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                        // Only this branch fills loginModels and returns true, so
                        // startVolleyToCheck never sends stale or partial credentials.
                        loginModels.setPassword(password);
                        loginModels.setContact(number);
                        conditionValidation = true;
                    }
                }
            }
        }
        return conditionValidation;
    }


    public String checkNumber(String number) {
        // Example: " 98765 43210 " becomes "9876543210". Only plain spaces are removed; tabs and
        // other whitespace inside the text remain.
        return number.trim().replaceAll(" ", "");
    }

    public boolean checkNumberForSpecial(String number) {
        boolean condition = false;
        // Any character other than a letter, digit or space fails, so a typed "+" or "-" shows the
        // special-character message and the contact is rejected.
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9 ]", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(number);
        if (matcher.find()) {
            textView.setVisibility(View.VISIBLE);
            numberEdittext.setTextColor(getResources().getColor(R.color.colorErrorMessage));
            textView.setText(getString(R.string.string_toast_username_special));
        } else {
            condition = true;
        }
        return condition;
    }

    /**
     * Returns the contact to send, or null after showing an error. Example with code "+91": "
     * 98765 43210" becomes "+919876543210"; "abc12" passes the length check but is not numeric, so
     * it is sent unprefixed; "1234" has only 4 characters and returns null with the length
     * message.
     */
    public String numberCheck(String number) {
        number = checkNumber(number);
        if (checkNumberForSpecial(number)) {
            if (number.length() > 4) {
                if (isNumeric(number)) {
                    number = code + number;
                }
                return number;
            } else {
                numberEdittext.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                findViewById(R.id.id_linear_contact).setSelected(true);
                textView.setVisibility(View.VISIBLE);
                textView.setText(getString(R.string.string_toast_username_length));
            }
        }
        return null;
    }

    /**
     * Numeric means Double.parseDouble accepts the string; the result decides whether numberCheck
     * adds the dialing prefix.
     */
    public boolean isNumeric(String str) {
        boolean condition = false;
        try {
            Double.parseDouble(str);
            condition = true;
        } catch (NumberFormatException nfe) {
            condition = false;
        }
        return condition;
    }


    /**
     * Back cancels the dialog but a touch outside does not. The dialog is passed to the adapter so
     * that a row click can dismiss it after updating the country row.
     */
    public void createDialog() {
        AlertDialog dialog;
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.utility_dialog_country_code, null);
        dialog.setView(view);
        dialog.show();
        RecyclerView recyclerView = view.findViewById(R.id.id_dialog_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerAdapter(utilityClass.getCountry(), dialog));
    }

    /**
     * Lists the entries from utilityClass.getCountry(); a row click changes the outer activity's
     * code, country text and icon.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        ArrayList<DialogModel> dialogModelArrayList;
        AlertDialog dialog;

        RecyclerAdapter(ArrayList<DialogModel> dialogModelArrayListAdapter, AlertDialog dialog) {
            dialogModelArrayList = dialogModelArrayListAdapter;
            this.dialog = dialog;
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.utility_dialog_country_code_recylcer, parent, false);
            return new RecyclerAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerAdapter.ViewHolder holder, int position) {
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
            TextView textViewName, textViewCode;

            ViewHolder(View v) {

                super(v);
                imageView = v.findViewById(R.id.id_dialog_recycler_icon);
                textViewCode = v.findViewById(R.id.id_dialog_recycler_code);
                textViewName = v.findViewById(R.id.id_dialog_recycler_name);
                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Writes the selected code into the activity's code field, which numberCheck reads
                // at the next submit.
                DialogModel dialogModel = dialogModelArrayList.get(getAdapterPosition());
                code = dialogModel.getCode();
                // Names longer than 20 characters are cut to their first 16 plus "...  " and the
                // code; for example a 25-character name shows 16 characters, the dots and "+44".
                // Names of 20 or fewer appear whole.
                if (dialogModel.getName().length() > 20) {
                    textViewLinearCode.setText(dialogModel.getName().substring(0, 16) + "...  " + code);
                } else {
                    textViewLinearCode.setText(dialogModel.getName() + "  " + code);
                }
                imageViewLinearIcon.setImageResource(dialogModel.getIcon());
                dialog.dismiss();
            }
        }
    }
}
