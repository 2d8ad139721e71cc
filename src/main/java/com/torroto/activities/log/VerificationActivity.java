/*
 * Runs one-time-code verification for two flows picked by the "comefrom" extra: finishing a
 * registration or resetting a forgotten password. onCreate builds the screen through setThings,
 * which chooses the visible fields, then starts a countdown that later enables a resend button. On
 * submit, validation checks the inputs and passes them to startVolleyToCheck. That method posts
 * them with Volley, and parseJsonResponse either opens the login screen or stores a session and
 * opens a thank-you screen. The comeFrom field, read once in setThings, drives every later branch,
 * so setThings must run before any other method.
 */
package com.torroto.activities.log;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torroto.R;
import com.torroto.activities.other.ThankuActivity;
import com.torroto.extra.CheckConnection;
import com.torroto.extra.L;
import com.torroto.extra.UtilityClass;
import com.torroto.service.ProfileService;
import com.torroto.sharedpreferences.AppLoginSession;
import com.torroto.volley.UtilityVolley;
import com.torroto.volley.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Built only when comeFrom is present; validation and the request methods rely on it being
     * non-null.
     */
    UtilityClass utilityClass;
    private TextView resendOTP;
    /**
     * Either "INTENT_FROM_FORGOT" for the password-reset flow or any other non-null value, which
     * is treated as the registration flow.
     */
    String comeFrom;
    /**
     * Kept so cancelTimer can stop the countdown when the activity is destroyed; it stays null if
     * setThings finished the activity first.
     */
    CountDownTimer countDownTimer=null;

    /**
     * Looked up in both flows but only read or validated in the reset flow, where their layouts
     * are visible.
     */
    private TextInputEditText passwordEditText,confPasswordEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
        // setThings may call finish(); the isFinishing() check below then stops the timer from
        // starting on a screen that was never laid out.
        setThings();

        if (!isFinishing()) {
            startTimer();
        }


    }

    @Override
    protected void onRestart(){
        super.onRestart();
        // Closes this screen on return if a login has already completed.
        if(new AppLoginSession(getApplicationContext()).CheckForFinishLogin()){
            finish();
        }
    }
    public void setThings()
    {
        // The layout is set only when no finished login exists; otherwise the activity closes
        // without any views.
        if(!new AppLoginSession(getApplicationContext()).CheckForFinishLogin()) {
            setContentView(R.layout.activity_log_verification);

            comeFrom = getIntent().getStringExtra("comefrom");
            // A missing flow extra cannot be handled, so the user gets a toast and the screen
            // closes.
            if (comeFrom != null) {
                utilityClass = new UtilityClass(this);

                setToolbar();
                setThingsAccordingToIntent();
                setButton();
            } else{
                L.toastSom(this);
                finish();
            }
        }
        else
            finish();

    }
    private void setToolbar(){
        Toolbar toolbar = findViewById(R.id.id_verification_app_bar);
        toolbar.setTitle(R.string.string_activity_name_verifiaction);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar !=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
     @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow closes this screen just as Back does.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    private void setButton(){
       findViewById(R.id.id_verification_button_submit).setOnClickListener(this);
        resendOTP= findViewById(R.id.id_verification_button_resend);
        // Resend stays disabled until the countdown's onFinish turns it on.
        resendOTP.setClickable(false);
    }
    // Three-minute countdown; resending the OTP is enabled once it ends.
    private void startTimer(){

        final TextView textView = findViewById(R.id.id_verification_watch);
        countDownTimer=new CountDownTimer(180000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Seconds left are split into minutes and seconds, each padded to two digits; for
                // example, 125000 ms gives 125 s, shown as 02:05.
                int time = (int) (millisUntilFinished/1000);
                int minutes = time/60;
                int seconds = time%60;
                textView.setText(String.format("%02d", minutes) + ":"+ String.format("%02d", seconds));
            }
            public void onFinish() {
                textView.setText(String.format("%02d", 0) + ":"+ String.format("%02d", 0));
                resendOTP.setAlpha(1.0f);
                resendOTP.setClickable(true);
                // Registered again at each finish. A click sends the resend request, restarts the
                // three-minute countdown and dims and disables the button until that countdown
                // ends.
                resendOTP.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startVolleyToResendOTP();
                        startTimer();
                        resendOTP.setAlpha(0.5f);
                        resendOTP.setClickable(false);
                    }
                });
            }
        };
        countDownTimer.start();
    }
    /**
     * Null-safe, so it also works when onCreate never started the timer.
     */
    public void cancelTimer() {
        if(countDownTimer!=null)
            countDownTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish no longer touch views of the destroyed
        // activity.
        cancelTimer();
    }

    @Override
    public void onClick(View v) {
        // Without a connection nothing is validated or sent; only a connection toast appears.
        if(CheckConnection.checkConnection(this)) {
            switch (v.getId()) {
                case R.id.id_verification_button_submit:
                    // validation itself sends the request when every check passes, so no further
                    // work is needed here.
                    if(validation()){

                    }
                    break;
            }
        }else {
            L.toastCon(getApplicationContext());
        }
    }

    /**
     * Checks, in order, the code field, then the new password and its confirmation in reset mode.
     * At the first failure it colours that field and returns false. When all checks pass it calls
     * startVolleyToCheck and returns true.
     */
    private boolean validation(){
        EditText editText;
        // Each flow has its own code field, matching the one setThingsAccordingToIntent made
        // visible.
        if(comeFrom.equals("INTENT_FROM_FORGOT")) {
            editText = findViewById(R.id.id_reset_otp);
        }
        else{
            editText = findViewById(R.id.id_verification_edit_text);
        }
        String code= String.valueOf(editText.getText());
        String password=null;
        // An empty code stops here with an error hint colour, before any password checks.
        if (utilityClass.checkEditTextEmpty(editText,code)){
            editText.setHintTextColor(getResources().getColor(R.color.colorErrorMessage));
            return false;
        }
        else{
            editText.setSelected(false);
            editText.setTextColor(getResources().getColor(R.color.colorTextSuccess));
            // In registration mode the password stays null and is left out of the request.
            if(comeFrom.equals("INTENT_FROM_FORGOT")){
                password = String.valueOf(passwordEditText.getText());
                if(utilityClass.checkEditTextEmpty(passwordEditText,password)) {
                    passwordEditText.setHintTextColor(getResources().getColor(R.color.colorErrorMessage));
                    return false;
                }else if(password.length()<6){
                    passwordEditText.setSelected(true);
                    passwordEditText.setHintTextColor(getResources().getColor(R.color.colorErrorMessage));
                    return false;
                }
                else {
                    passwordEditText.setSelected(false);
                    passwordEditText.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                    String confirmPassword = String.valueOf(confPasswordEditText.getText());
                    // An empty confirmation gets a "can't be empty" hint rather than a length
                    // toast.
                    if (confirmPassword.equals("")) {
                        confPasswordEditText.setHint(R.string.error_messages_cant_empty);
                        confPasswordEditText.setHintTextColor(getResources().getColor(R.color.colorErrorMessage));
                        return false;
                    } else if (confirmPassword.length() < 6) {
                        confPasswordEditText.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                        L.toast(getApplicationContext(), getString(R.string.string_utility_error_length));
                        return false;
                    }else if (!confirmPassword.equals(password)) {
                        confPasswordEditText.setTextColor(getResources().getColor(R.color.colorErrorMessage));
                        L.toast(getApplicationContext(),getString(R.string.string_utility_erorr_doesnot_match));
                        return false;
                    }else {
                        confPasswordEditText.setTextColor(getResources().getColor(R.color.colorTextSuccess));
                    }
                }
            }
            // Reached only when every check for the current flow has passed.
            startVolleyToCheck(code,password);
            return true;
        }
    }


    /**
     * Reads the extra from the intent again instead of using comeFrom; the reset flow gets the
     * reset endpoint and any other value the registration endpoint.
     */
    private String getLink(){
        return getIntent().getStringExtra("comefrom").equals("INTENT_FROM_FORGOT")
                ? "https://donorapp.example/api/reset_password.php":"https://donorapp.example/api/reg_otp_veri.php";
    }
    /**
     * Shows a progress bar that both the success listener and the error listener close, so it
     * never stays up after a reply or a failure.
     */
    private void startVolleyToCheck(String otp,String pass) {
        utilityClass.startProgressBarWithLinearByActivity();

        JSONObject paramsJson = new JSONObject();

        try {
            paramsJson.put("userid", getIntent().getStringExtra("intent_user_id"));
            // newpassword is sent only in the reset flow; userid and otp are always sent.
            if(comeFrom.equals("INTENT_FROM_FORGOT")) {
                paramsJson.put("newpassword",pass);
            }
            paramsJson.put("otp", otp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                getLink(),
                paramsJson,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        utilityClass.closeProgressBarWithLinearWithActivity();
                        parseJsonResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        utilityClass.closeProgressBarWithLinearWithActivity();
                        L.toast(getApplicationContext(), new UtilityVolley(getApplicationContext()).setVolleyError(error));
                    }
                }
        )
        {
            // HIGH priority lets this request go ahead of lower-priority requests waiting in the
            // shared queue.
            @Override
            public Request.Priority getPriority() {
                return Request.Priority.HIGH;
            }
        };

        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Acts only when "status" is present and not JSON null; a reply without it is ignored with no
     * message.
     */
    private void parseJsonResponse(JSONObject response)
    {
        try {
            if (response != null && dataCheck(response, "status"))
            {
                if (response.getBoolean("status"))
                {
                    // A successful reset opens the login screen. FLAG_ACTIVITY_CLEAR_TOP removes
                    // any activities above an existing login screen, and this activity then
                    // finishes.
                    if(getIntent().getStringExtra("comefrom").equals("INTENT_FROM_FORGOT")) {
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        L.toast(getApplicationContext(),"Successfully Changed");
                    } else
                        {
                            // The registration flow continues only if the reply carries a non-null
                            // token; without one, nothing happens.
                            if(dataCheck(response, "token")){
                                // Stores the user id, the returned token and a third intent extra
                                // as the session; the analytics call and the profile service start
                                // only after this.
                                new AppLoginSession(getApplicationContext()).createUserIdSession(getIntent().getStringExtra("intent_user_id"),response.getString("token"),getIntent().getStringExtra("INTENT_FOR_FORGOT_PAASSWORD"));
                                startFirebaseSignUp();
                                startService(new Intent(this,ProfileService.class));
                                Intent intent=        new Intent(this, ThankuActivity.class).putExtra("comefrom","ComeFromReg");
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                                L.toast(getApplicationContext(),"Welcome to Simply Blood");
                            }
                        }

                } else
                {
                    // A false status is treated as a wrong code.
                    L.toast(getApplicationContext(), "Incorrect OTP!!");
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * True only when the key exists and its value is not JSON null; for example, {"token":null}
     * fails for "token".
     */
    private boolean dataCheck(JSONObject jsonObject, String str){
        return jsonObject != null && jsonObject.has(str) && !jsonObject.isNull(str);
    }



    /**
     * Sends only the user id. The reply is handled by parseJsonResponseForResend, and errors are
     * shown as toasts without a progress bar.
     */
    private void startVolleyToResendOTP() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("userid", getIntent().getStringExtra("intent_user_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://donorapp.example/api/user_resend_otp.php",
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        parseJsonResponseForResend(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        L.toast(getApplicationContext(), new UtilityVolley(getApplicationContext()).setVolleyError(error));
                    }
                }
        )
        {
            // Sets the JSON content type explicitly for this request's body.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/json; charset=utf-8");

                return header;
            }

            @Override
            public Request.Priority getPriority() {
                return Request.Priority.HIGH;
            }
        };

        // Waits 5000 ms per attempt and uses Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * A true status confirms the code was sent; a false one shows the connection toast, and a
     * reply without status shows nothing.
     */
    private void parseJsonResponseForResend(JSONObject response) {
        if (response != null && dataCheck(response,"status")){
            try {
                if (response.getBoolean("status")){
                    L.toast(getApplicationContext(),getString(R.string.otp_sent));
                } else{
                    L.toastCon(getApplicationContext());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Logs a SIGN_UP analytics event, turns collection on, sets session timings and tags the user
     * with the stored PRIMARY_CONTACT value, both as the user id and as a "Sign_up" property.
     */
    public void startFirebaseSignUp() {


        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle firebaseAnalyticsBundle = new Bundle();
        firebaseAnalyticsBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, FirebaseAnalytics.Event.SIGN_UP);
        firebaseAnalyticsBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, FirebaseAnalytics.Event.LOGIN);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, firebaseAnalyticsBundle);

        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        // Values are in milliseconds: a one-second minimum session and a five-second session
        // timeout.
        mFirebaseAnalytics.setMinimumSessionDuration(1000);

        mFirebaseAnalytics.setSessionTimeoutDuration(5000);

        AppLoginSession appLoginSession = new AppLoginSession(this);
        HashMap<String, String> map = appLoginSession.LoginCredentials();

        // The value comes from the session store, read after createUserIdSession has run in
        // parseJsonResponse.
        mFirebaseAnalytics.setUserId(map.get("PRIMARY_CONTACT"));
        mFirebaseAnalytics.setUserProperty("Sign_up", map.get("PRIMARY_CONTACT"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Both password fields are looked up before the flow is checked, so the fields are assigned in
     * both flows even though only the reset flow shows them.
     */
    public void setThingsAccordingToIntent(){
        passwordEditText= findViewById(R.id.id_reset_password);
        confPasswordEditText= findViewById(R.id.id_reset_password_conf);
        if(comeFrom.equals("INTENT_FROM_FORGOT")){
            findViewById(R.id.id_reset_otp).setVisibility(View.VISIBLE);

            final TextInputLayout passwordLayout= findViewById(R.id.id_reset_password_layout);
            passwordLayout.setVisibility(View.VISIBLE);
            // The show-password toggle is on only while this field has focus and goes away again
            // when focus leaves.
            passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        passwordLayout.setPasswordVisibilityToggleEnabled(true);
                    }else{
                        passwordLayout.setPasswordVisibilityToggleEnabled(false);
                    }
                }
            });

            final TextInputLayout confPasswordLayout= findViewById(R.id.id_reset_password_layout_conf);
            confPasswordLayout.setVisibility(View.VISIBLE);
            confPasswordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        confPasswordLayout.setPasswordVisibilityToggleEnabled(true);
                    }else{
                        confPasswordLayout.setPasswordVisibilityToggleEnabled(false);
                    }
                }
            });

        }else {
            // Registration mode hides the reset code field and both password layouts and shows
            // only the verification code field that validation reads.
            findViewById(R.id.id_reset_otp).setVisibility(View.GONE);
            findViewById(R.id.id_reset_password_layout).setVisibility(View.GONE);
            findViewById(R.id.id_reset_password_layout_conf).setVisibility(View.GONE);
            findViewById(R.id.id_verification_edit_text).setVisibility(View.VISIBLE);

        }
    }
}
