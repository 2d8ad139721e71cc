/*
 * Lets the signed-in user change their password. checkField validates the three inputs against
 * local rules and against the password cached in AppLoginSession. handleButton then gates on
 * connectivity, and startToChange posts the old and new passwords as JSON through the shared
 * Volley queue. When the server reports success, parseJSONResponse stores the new password in the
 * session and closes the screen. The edit-text fields are looked up in listner, which onCreate
 * runs after setContentView, so checkField can only work after that.
 */
package com.torroto.activities.profile.fragments;

import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torroto.R;
import com.torroto.extra.CheckConnection;
import com.torroto.extra.L;
import com.torroto.extra.UtilityClass;
import com.torroto.sharedpreferences.AppLoginSession;
import com.torroto.volley.UtilityVolley;
import com.torroto.volley.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {
    private UtilityClass utilityClass;
    /**
     * These package-private fields are assigned in listner and read by checkField, so they stay
     * null until onCreate has run listner.
     */
    TextInputEditText editTextOld, editTextNew, editTextConfirmNew;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit_change_password);
        utilityClass = new UtilityClass(this);
        setToolbar();
        listner();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.id_profile_app_bar);
        toolbar.setTitle(R.string.string_activity_name_change_password);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void listner() {
        editTextOld = findViewById(R.id.id_change_password_old);
        editTextNew = findViewById(R.id.id_change_password_new);
        editTextConfirmNew = findViewById(R.id.id_change_password_confirm_new);
        final TextInputLayout passwordLayoutOld = findViewById(R.id.id_credentails_password_layout_old);
        final TextInputLayout passwordLayoutNew = findViewById(R.id.id_credentails_password_layout_new);
        final TextInputLayout passwordLayoutCon = findViewById(R.id.id_credentails_password_layout_confirm);
        // Each password field shows its visibility toggle only while it holds focus and hides it
        // again when focus moves away.
        editTextOld.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordLayoutOld.setPasswordVisibilityToggleEnabled(true);
                } else {

                    passwordLayoutOld.setPasswordVisibilityToggleEnabled(false);
                }
            }
        });
        editTextNew.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordLayoutNew.setPasswordVisibilityToggleEnabled(true);
                } else {
                    passwordLayoutNew.setPasswordVisibilityToggleEnabled(false);
                }
            }
        });
        editTextConfirmNew.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordLayoutCon.setPasswordVisibilityToggleEnabled(true);
                } else {

                    passwordLayoutCon.setPasswordVisibilityToggleEnabled(false);
                }
            }
        });
        Button buttonChange = findViewById(R.id.id_change_password_button);
        buttonChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkField both validates and, when everything passes, starts the request
                // itself, so the click needs nothing further from its result.
                if (checkField()) ;
            }
        });
    }

    /**
     * Runs only after checkField has passed; with no connection it shows a dialog and sends
     * nothing.
     */
    public void handleButton(String oldPassword, String confirmNewPassword) {
        if (CheckConnection.checkConnection(this))
            startToChange(oldPassword, confirmNewPassword);
        else
            utilityClass.successfullDialog(getString(R.string.connection_check_no_internet));
    }

    /**
     * Checks the fields in the order old, new, confirm and returns false at the first failure, so
     * later fields keep their previous colour and hint. An empty field gets an error hint instead
     * of a toast. It returns true only after handing off to handleButton.
     */
    public boolean checkField() {
        String oldPassword = String.valueOf(editTextOld.getText());
        AppLoginSession session = new AppLoginSession(this);
        HashMap<String, String> hashMap = session.LoginCredentials();
        if (oldPassword.equals("")) {
            editTextOld.setHint(R.string.error_messages_cant_empty);
            editTextOld.setHintTextColor(getResources().getColor(R.color.colorErrorMessage));
            return false;
        } else if (oldPassword.length() < 6) {
            editTextOld.setTextColor(getResources().getColor(R.color.colorErrorMessage));
            L.toast(getApplicationContext(), getString(R.string.string_utility_error_length));
            return false;
        } else {
            // The stored password is compared only when the session holds a real value. A null or
            // "N/A" means it is unknown locally, so any old password of six or more characters
            // passes here and the server decides.
            if (hashMap.get("PASSWORD") != null && !hashMap.get("PASSWORD").equals("N/A")) {
                if (hashMap.get("PASSWORD").equals(oldPassword)) {
                    editTextOld.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                } else {
                    editTextOld.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                    L.toast(getApplicationContext(), "Old Password is not Correct");
                    return false;
                }
            } else
                editTextOld.setTextColor(getResources().getColor(R.color.colorTextSuccess));

        }

        String newPassword = String.valueOf(editTextNew.getText());
        if (newPassword.equals("")) {
            editTextNew.setHint(R.string.error_messages_cant_empty);
            editTextNew.setHintTextColor(getResources().getColor(R.color.colorErrorMessage));
            return false;
        } else if (newPassword.length() <=5) {
            editTextNew.setTextColor(getResources().getColor(R.color.colorErrorMessage));
            L.toast(getApplicationContext(), getString(R.string.string_utility_error_length));
            return false;
        } else {
            editTextNew.setTextColor(getResources().getColor(R.color.colorTextSuccess));
        }

        String confirmNewPassword = String.valueOf(editTextConfirmNew.getText());
        if (confirmNewPassword.equals("")) {
            editTextConfirmNew.setHint(R.string.error_messages_cant_empty);
            editTextConfirmNew.setHintTextColor(getResources().getColor(R.color.colorErrorMessage));
            return false;
        } else if (!(newPassword.equals(confirmNewPassword))) {
            editTextConfirmNew.setTextColor(getResources().getColor(R.color.colorErrorMessage));
            editTextNew.setTextColor(getResources().getColor(R.color.colorErrorMessage));
            L.toast(getApplicationContext(), getString(R.string.string_utility_erorr_doesnot_match));
            return false;
        } else {
            editTextConfirmNew.setTextColor(getResources().getColor(R.color.colorTextSuccess));
            // confirmNewPassword equals newPassword at this point, so it carries the new password.
            handleButton(oldPassword, confirmNewPassword);
            return true;
        }
    }

    /**
     * Sends the old and new passwords as the JSON body fields oldpassword and newpassword through
     * the VolleySingleton queue. The progress bar started here is closed in both the success and
     * the error listener, so every outcome dismisses it.
     */
    public void startToChange(String oldPassword, final String confirmNewPassword) {
        JSONObject params = new JSONObject();
        try {
            params.put("oldpassword", oldPassword);
            params.put("newpassword", confirmNewPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        utilityClass.startProgressBarWithLinearByActivity();
        RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
        JsonObjectRequest startVolleyForNetwork = new JsonObjectRequest(Request.Method.POST,
                "https://bloodapp.example/api/change_password.php", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        utilityClass.closeProgressBarWithLinearWithActivity();
                        parseJSONResponse(response, confirmNewPassword);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                utilityClass.closeProgressBarWithLinearWithActivity();
                L.toast(getApplicationContext(),
                        new UtilityVolley(getApplicationContext()).setVolleyError(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return utilityClass.setVolleyHeader();
            }

            @Override
            public Priority getPriority() {
                // HIGH priority lets the queue dispatch this request ahead of normal-priority
                // ones.
                return Priority.HIGH;
            }
        };
        requestQueue.add(startVolleyForNetwork);
    }

    /**
     * Success needs a "status" key that is present, non-null and true; a missing, null or false
     * status all show the same generic toast. On success the new password replaces the one in
     * AppLoginSession, so a later checkField compares against it, and then the screen closes. A
     * status that is neither a boolean nor a "true"/"false" string makes getBoolean throw, and
     * that is only logged. A null response is ignored.
     */
    private void parseJSONResponse(JSONObject response, String confirmNewPassword) {
        if (response != null) {
            try {
                if (dataCheck(response, "status")) {
                    if (response.getBoolean("status")) {
                        new AppLoginSession(this).createPassword(confirmNewPassword);
                        L.toast(getApplicationContext(), "Changed Successfully");
                        finish();
                    } else
                        L.toastSom(getApplicationContext());
                } else
                    L.toastSom(getApplicationContext());

            } catch (JSONException e) {
                L.log(e.getMessage());
            }
        }
    }

    /**
     * Returns true only when the object is non-null and holds the key with a value other than JSON
     * null; for example {"status":null} gives false.
     */
    private boolean dataCheck(JSONObject jsonObject, String key) {
        return jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key);
    }
}
