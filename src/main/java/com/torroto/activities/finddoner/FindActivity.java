/*
 * One FindDonerModels instance collects every step's fields. Each step fragment returns a partial
 * model through its interface method, and the matching goFrom...Forword copies only that step's
 * fields into it. Steps 1 to 3 post JSON to the server through startVolley and advance only when
 * the response's status is true. The id returned after step 1 links the later posts, and the
 * backward methods swap to an earlier fragment or close the screen.
 */
package com.torroto.activities.finddoner;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torroto.R;
import com.torroto.extra.L;
import com.torroto.extra.UtilityClass;
import com.torroto.models.FindDonerModels;
import com.torroto.volley.UrlEndPoints;
import com.torroto.volley.UtilityVolley;
import com.torroto.volley.VolleySingleton;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the find-donor wizard: blood group and units (step 0), the requester's name and number
 * (step 1, which files the request and has an OTP sent to that number), the OTP (step 2), the
 * address (step 3, which makes the request live) and the confirmation (step 4). Each step hands
 * its part of the request back here; this activity keeps the whole request and talks to the server.
 */
public class FindActivity extends AppCompatActivity implements StepZeroFrag.ZeroPageChange, StepFirstFrag.FirstPageChange,
        StepSecondFrag.SecondPageChange, StepThirdFrag.ThirdPageChange, StepForthFrag.ForthPageChange {

    /**
     * The full request built so far; it survives recreation through the "FIND_DONOR" key in the
     * saved state.
     */
    FindDonerModels findDonerModels;
    /**
     * Supplies the progress overlay and the request headers that startVolley uses.
     */
    UtilityClass utilityClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find);
        utilityClass = new UtilityClass(this);
        Toolbar toolbar = findViewById(R.id.id_find_app_bar);
        toolbar.setTitle(getString(R.string.string_activity_name_find_donor_old));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // After recreation the fragment manager restores the shown step by itself, so only the
        // model is read back; a fresh start begins at step 0 with an empty model.
        if (savedInstanceState != null) {
            findDonerModels = savedInstanceState.getParcelable("FIND_DONOR");
        } else {
            findDonerModels = new FindDonerModels();
            showStep(new StepZeroFrag());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("FIND_DONOR", findDonerModels);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the whole wizard rather than going back a step; the call still falls through
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showStep(Fragment fragment) {
        // replace keeps a single step in the container and nothing goes on the back stack, so the
        // system back key leaves the activity; commitNow applies the swap before returning.
        getSupportFragmentManager().beginTransaction().replace(R.id.id_find_container, fragment).commitNow();
    }

    @Override
    public void goFromZeroForword(FindDonerModels stepModel) {
        // Only this step's fields are copied, so data from other steps already in the model stays
        // untouched.
        findDonerModels.setBloodGroupId(stepModel.getBloodGroupId());
        findDonerModels.setBloodUnit(stepModel.getBloodUnit());
        findDonerModels.setReqDate(stepModel.getReqDate());
        showStep(new StepFirstFrag());
    }

    @Override
    public void goFromFirstForword(FindDonerModels stepModel) {
        findDonerModels.setFirstName(stepModel.getFirstName());
        findDonerModels.setLastName(stepModel.getLastName());
        findDonerModels.setNumber(stepModel.getNumber());
        // Every field collected so far goes into one body; a JSONException is only logged, and the
        // request is still sent with whatever was put.
        JSONObject body = new JSONObject();
        try {
            body.put("first_name", findDonerModels.getFirstName());
            body.put("last_name", findDonerModels.getLastName());
            body.put("mobile", findDonerModels.getNumber());
            body.put("blood_group_id", findDonerModels.getBloodGroupId());
            body.put("unit_required", findDonerModels.getBloodUnit());
            body.put("required_upto", findDonerModels.getReqDate());
        } catch (JSONException e) {
            L.log(e.getMessage());
        }
        startVolley(UrlEndPoints.URL_FIND_DONOR, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The step advances only when status is true and data is present; data becomes the
                // id sent as his_id in the OTP, resend and address posts.
                if (response.optBoolean("status") && !response.isNull("data")) {
                    findDonerModels.setId(response.optString("data"));
                    showStep(new StepSecondFrag());
                } else {
                    // Any other answer keeps the user on step 1 and shows L.toastSom's message.
                    L.toastSom(getApplicationContext());
                }
            }
        });
    }

    @Override
    public void goFromFirstBackword() {
        showStep(new StepZeroFrag());
    }

    @Override
    public void goFromSecondForword(FindDonerModels stepModel) {
        // The OTP is stored in the model and sent with the id from step 1; a rejected code shows
        // string_wrong_otp and stays on step 2.
        findDonerModels.setOtp(stepModel.getOtp());
        JSONObject body = new JSONObject();
        try {
            body.put("his_id", findDonerModels.getId());
            body.put("otp", findDonerModels.getOtp());
        } catch (JSONException e) {
            L.log(e.getMessage());
        }
        startVolley(UrlEndPoints.URL_FIND_DONOR_VERFI_OTP, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optBoolean("status")) {
                    showStep(new StepThirdFrag());
                } else {
                    L.toast(getApplicationContext(), getString(R.string.string_wrong_otp));
                }
            }
        });
    }

    @Override
    public void goFromSecondBackword() {
        showStep(new StepFirstFrag());
    }

    @Override
    public void goFromSecondBackwordForResend() {
        // Resending needs only the stored id and leaves the OTP step showing either way; success
        // shows string_otp_sent.
        JSONObject body = new JSONObject();
        try {
            body.put("his_id", findDonerModels.getId());
        } catch (JSONException e) {
            L.log(e.getMessage());
        }
        startVolley(UrlEndPoints.URL_DONOR_RESEND_OTP, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optBoolean("status")) {
                    L.toast(getApplicationContext(), getString(R.string.string_otp_sent));
                } else {
                    L.toastSom(getApplicationContext());
                }
            }
        });
    }

    @Override
    public void goFromThirdForword(FindDonerModels stepModel) {
        // The five address fields are copied and posted with the id. On success step 4 is shown
        // first and then given the blood group and the response's data, or "0" when the data key
        // is missing.
        findDonerModels.setAddress(stepModel.getAddress());
        findDonerModels.setCity(stepModel.getCity());
        findDonerModels.setState(stepModel.getState());
        findDonerModels.setCountry(stepModel.getCountry());
        findDonerModels.setPinCode(stepModel.getPinCode());
        JSONObject body = new JSONObject();
        try {
            body.put("his_id", findDonerModels.getId());
            body.put("address", findDonerModels.getAddress());
            body.put("city", findDonerModels.getCity());
            body.put("state", findDonerModels.getState());
            body.put("country", findDonerModels.getCountry());
            body.put("pincode", findDonerModels.getPinCode());
        } catch (JSONException e) {
            L.log(e.getMessage());
        }
        startVolley(UrlEndPoints.URL_FIND_DONOR_ADDRESS, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optBoolean("status")) {
                    showStep(new StepForthFrag());
                    StepForthFrag.startEnterdata(FindActivity.this, findDonerModels.getBloodGroupId(), response.optString("data", "0"));
                } else {
                    L.toastSom(getApplicationContext());
                }
            }
        });
    }

    @Override
    public void goFromThirdBackword() {
        // Backing out of the address step closes the wizard instead of returning to the OTP step.
        finish();
    }

    @Override
    public void goFromForthForword() {
        // The confirmation step's forward action ends the activity.
        finish();
    }

    // Posts one step of the request with the session headers, behind the progress overlay.
    private void startVolley(String url, JSONObject body, final Response.Listener<JSONObject> listener) {
        // The overlay starts before the request is queued and is closed on both the success and
        // the error path, so it does not stay up after a reply or an error.
        utilityClass.startProgressBarWithLinearByActivity();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                utilityClass.closeProgressBarWithLinearWithActivity();
                // The caller's listener runs only after the overlay is closed, so a step it shows
                // is not covered by the overlay.
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                utilityClass.closeProgressBarWithLinearWithActivity();
                // Volley errors are turned into text by UtilityVolley and shown as a toast, and
                // the step does not change.
                L.toast(getApplicationContext(), new UtilityVolley(getApplicationContext()).setVolleyError(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every post carries the headers built by setVolleyHeader.
                return utilityClass.setVolleyHeader();
            }
        };
        // Requests go onto the queue held by VolleySingleton.
        VolleySingleton.getInstance().getRequestQueue().add(jsonObjectRequest);
    }
}
