/*
 * Collects a mobile number and a country dialling code, validates them, and posts the combined
 * number with Volley to request a password reset. A successful reply that carries a user id opens
 * VerificationActivity with that id. setThings builds the screen and resets its state on both
 * create and restart, and closes the activity instead once login has finished. The country picker
 * writes the chosen code into the shared code field, which validation then puts in front of the
 * number.
 */
package com.torroto.activities.log;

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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torroto.R;
import com.torroto.extra.CheckConnection;
import com.torroto.extra.L;
import com.torroto.extra.UtilityClass;
import com.torroto.models.DialogModel;
import com.torroto.models.LoginModels;
import com.torroto.sharedpreferences.AppLoginSession;
import com.torroto.volley.UtilityVolley;
import com.torroto.volley.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the user's mobile number and requests a password reset for it.
 */
public class ForgotActivity extends AppCompatActivity {
    EditText numberEdittext;
    LoginModels loginModels;
    /**
     * True while the number field is empty, so that the clear button is shown on the first typed
     * character only.
     */
    boolean textChange = true;
    /**
     * The dialling code sent in front of the number. "+91" is the default and the only code that
     * gets the length and first-digit checks.
     */
    String code = "+91";
    TextView textViewLinearCode;
    ImageView imageViewLinearIcon;
    /**
     * Created in setThings; supplies the empty-field check, the progress bar and the country list.
     */
    UtilityClass utilityClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThings();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilding on restart inflates the layout again, so a typed number and a chosen country
        // are lost. It also closes the screen if login finished in the meantime.
        setThings();
    }

    public void setThings() {
        AppLoginSession appLoginSession = new AppLoginSession(getApplicationContext());
        if (!appLoginSession.CheckForFinishLogin()) {
            // Must come before setToolbar, findView, spinnerView and buttonView, which all look up
            // views in this layout.
            setContentView(R.layout.activity_forgot);
            // The layout shows the default country and an empty number again, so the state follows.
            code = "+91";
            textChange = true;
            loginModels = new LoginModels();
            utilityClass = new UtilityClass(this);
            setToolbar();
            findView();
            spinnerView();
            buttonView();
        } else
            finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    private void spinnerView() {
        findViewById(R.id.id_linear_country).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createDialog();
            }
        });
        textViewLinearCode = findViewById(R.id.id_linear_country_code);
        imageViewLinearIcon = findViewById(R.id.id_linear_country_icon);

    }

    private void findView() {
        numberEdittext = findViewById(R.id.id_credentails_contact);
        // Final so that both anonymous listeners can reach the clear button.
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
                // The listener is removed while it calls setText, which would otherwise fire
                // onTextChanged again from inside itself.
                numberEdittext.removeTextChangedListener(this);
                // Example: typing "9" into an empty field finds textChange true, shows the clear
                // button and sets the flag false, so later characters take the else branch.
                if (s.length() > 0) {
                    if (textChange) {
                        imageView.setVisibility(View.VISIBLE);
                        numberEdittext.setText(s);
                        textChange = false;
                    } else {
                        numberEdittext.setText(s);
                    }
                } else if (s.length() == 0) {
                    textChange = true;
                    numberEdittext.setText("");
                    imageView.setVisibility(View.GONE);
                }
                // setText moves the cursor, so it is put back at the end of the text.
                numberEdittext.setSelection(numberEdittext.getText().length());

                numberEdittext.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.id_forgot_app_bar);
        toolbar.setTitle(getString(R.string.string_activity_name_forgot));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void buttonView() {
        Button signUp = findViewById(R.id.id_submit_button);
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validation both checks the input and, when the checks pass, sends the request
                // itself.
                if (validation()) {
                }
            }
        });
    }

    /**
     * For "+91" the number must be exactly 10 characters and start with 7, 8 or 9. "9876543210"
     * passes and is sent as "+919876543210"; "6123456789" fails with the number-should-be toast.
     * Other codes only need a non-empty field.
     */
    private boolean validation() {
        String number;
        number = String.valueOf(numberEdittext.getText());
        if (!utilityClass.checkEditTextEmpty(numberEdittext, number)) {
            if (code.equals("+91")) {
                if (number.length() != 10) {
                    numberEdittext.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                    // Selecting the contact row marks it as in error; the row is deselected again
                    // once the checks pass.
                    findViewById(R.id.id_linear_contact).setSelected(true);
                    Toast.makeText(this, "Incorrect Number", Toast.LENGTH_LONG).show();
                    return false;
                } else if (!String.valueOf(number.charAt(0)).equals("7") &&
                        !String.valueOf(number.charAt(0)).equals("8") &&
                        !String.valueOf(number.charAt(0)).equals("9")) {
                    numberEdittext.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                    findViewById(R.id.id_linear_contact).setSelected(true);
                    Toast.makeText(this, R.string.string_number_should_be, Toast.LENGTH_LONG).show();
                    return false;
                }
            }
            findViewById(R.id.id_linear_contact).setSelected(false);
        } else {
            findViewById(R.id.id_linear_contact).setSelected(true);
            return false;
        }

        // Returns true even when offline, where only a connection toast is shown and no request is
        // sent.
        if (CheckConnection.checkConnection(ForgotActivity.this))
            startVolleyToSend(code + number);
        else
            L.toastCon(getApplicationContext());

        return true;
    }

    private void startVolleyToSend(String contact) {
        JSONObject paramsJson = new JSONObject();
        try {
            // The request body is a single "mobile" field holding the code and the number
            // together.
            paramsJson.put("mobile", contact);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The progress bar is closed in both the success and the error listener.
        utilityClass.startProgressBarWithLinearByActivity();
        RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://app-server.example/api/forgot_password_request.php", paramsJson, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                utilityClass.closeProgressBarWithLinearWithActivity();
                parseJsonResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                utilityClass.closeProgressBarWithLinearWithActivity();
                L.toast(getApplicationContext(), new UtilityVolley(getApplicationContext()).setVolleyError(error));
            }
        }) {
            @Override
            public Priority getPriority() {
                // HIGH priority lets the queue dispatch this request ahead of normal-priority
                // ones.
                return Priority.HIGH;
            }
        };
        // Each attempt times out after 4000 ms, using Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(4000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    private void parseJsonResponse(JSONObject response) {
        try {
            // A reply without a usable status does nothing. A false status shows a generic toast.
            // A true status opens verification only if data.userid is present, and otherwise does
            // nothing.
            if (response != null && dataCheck(response, "status")) {
                if (response.getBoolean("status")) {
                    if (dataCheck(response, "data")) {
                        JSONObject jsonObject = response.getJSONObject("data");
                        if (dataCheck(jsonObject, "userid"))
                            startActivity(new Intent(this, VerificationActivity.class).
                                    putExtra("comefrom", "INTENT_FROM_FORGOT").putExtra("intent_user_id", jsonObject.getString("userid")));
                    }
                } else
                    L.toastSom(getApplicationContext());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean dataCheck(JSONObject jsonObject, String name) {
        // True only for a non-null object whose key exists and is not JSON null.
        if (jsonObject != null && jsonObject.has(name) && !jsonObject.isNull(name))
            return true;
        return false;
    }

    public void createDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog closes with Back but not with a touch outside it; otherwise it closes only
        // when a country row is picked.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.utility_dialog_country_code, null);
        dialog.setView(view);
        dialog.show();
        RecyclerView recyclerView = view.findViewById(R.id.id_dialog_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The dialog is handed to the adapter so that a row click can dismiss it.
        recyclerView.setAdapter(new RecyclerAdapter(utilityClass.getCountry(), dialog));
    }

    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        ArrayList<DialogModel> dialogModelArrayList;
        AlertDialog dialog;

        RecyclerAdapter(ArrayList<DialogModel> dialogModelArrayList, AlertDialog dialog) {
            this.dialogModelArrayList = dialogModelArrayList;
            this.dialog = dialog;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.utility_dialog_country_code_recylcer, parent, false);
            return new ViewHolder(v);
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
                DialogModel dialogModel = dialogModelArrayList.get(getAdapterPosition());
                // Writes the outer activity's code, so the next submit validates and sends with
                // this code.
                code = dialogModel.getCode();
                // Names longer than 20 characters are cut to their first 16, then "...  " and the
                // code; a 25-character name shows 16 characters, the dots and the code.
                if (dialogModel.getName().length() > 20)
                    textViewLinearCode.setText(dialogModel.getName().substring(0, 16) + "...  " + code);
                else
                    textViewLinearCode.setText(dialogModel.getName() + "  " + code);
                imageViewLinearIcon.setImageResource(dialogModel.getIcon());
                dialog.dismiss();
            }
        }
    }
}
