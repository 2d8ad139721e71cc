/*
 * Fetches the signed-in user's profile from a remote JSON endpoint and reports the outcome to a
 * ResultReceiver passed in the starting Intent. onHandleIntent calls volleyAttack, which calls
 * VolleyAttack to send a blocking Volley GET with the stored user id and token as headers, then
 * passes the JSON to parseJSONResponse. Parsing builds a ProfileModel and also writes most of the
 * same fields into AppLoginSession, so a successful run updates local preferences as a side
 * effect. The parsed model reaches onHandleIntent through the profileModel field, so volleyAttack
 * must run first on the same instance.
 */
package com.torroto.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.torroto.extra.L;
import com.torroto.models.ProfileModel;
import com.torroto.sharedpreferences.AppLoginSession;
import com.torroto.volley.ResulReciversKeys;
import com.torroto.volley.VolleySingleton;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ProfileService used to fetch user profile data, it works under IntentService
 */

public class ProfileService extends IntentService {
    /**
     * Holds the last parsed profile. volleyAttack sets it and onHandleIntent reads it right after;
     * it is null when parsing produced no model.
     */
    ProfileModel profileModel;

    public ProfileService() {
        // The class name is passed to IntentService as the name of the worker thread that runs
        // onHandleIntent.
        super(ProfileService.class.getName());
    }


    @Override
    protected void onHandleIntent(Intent workIntent) {
        if (workIntent != null) {

            // The caller must put its ResultReceiver under the key RECEIVER, since the outcome is
            // reported only through it.
            ResultReceiver receiver = workIntent.getParcelableExtra("RECEIVER");
            Bundle bundle = new Bundle();

            try {
                // This runs on IntentService's worker thread, so the blocking network wait inside
                // does not hold up the main thread.
                String result = volleyAttack();

                // Only the exact string Saved counts as success. The bundle then carries the
                // result and the model, while the error path sends an empty bundle.
                if (result.equals("Saved")) {
                    bundle.putString("RESULT", result);
                    bundle.putParcelable("PROFILE_MODEL", profileModel);
                    receiver.send(ResulReciversKeys.STATUS_FINISHED, bundle);
                } else
                    receiver.send(ResulReciversKeys.STATUS_ERROR, bundle);
            } catch (Exception e) {
                // Any exception in the block, including a NumberFormatException from parsing, is
                // only logged, and the receiver gets no status.
                L.log(" " + e.getMessage());
            }

        }
    }

    /**
     * Reduces the fetch-and-parse chain to a status string: Saved when a JSON body arrived and
     * parsed into a model, otherwise Error. Whenever a body arrives, the profileModel field is
     * overwritten, with null if parsing fails.
     */
    public String volleyAttack() {

        JSONObject jsonObject = VolleyAttack();
        if (jsonObject != null) {
            profileModel = parseJSONResponse(jsonObject);

            if (profileModel != null) {
                return "Saved";

            }
        }

        return "Error";
    }

    /**
     * Submits the request to the shared queue and blocks on a RequestFuture. The future is both
     * the success and the error listener, so either a response or a failure completes it. Returns
     * null on timeout, interruption or a failed request.
     */
    public JSONObject VolleyAttack() {

        JSONObject jsonObject = null;

        RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
        RequestFuture<JSONObject> requestFuture = RequestFuture.newFuture();

        String URL = "https://profile-api.example/api/profile.php";

        /**
         * Headers will be applied from here
         */
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, requestFuture, requestFuture) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Credentials are read when Volley asks for the headers. If no user id or token is
                // stored, the header map gets null values.
                AppLoginSession appLoginSession = new AppLoginSession(getApplicationContext());
                HashMap<String, String> userdetails = appLoginSession.LoginCredentials();

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("userid", userdetails.get("USER_ID"));
                params.put("token", userdetails.get("USER_TOKEN"));

                return params;
            }

            @Override
            public Priority getPriority() {
                // HIGH priority lets the queue take this request ahead of lower-priority requests
                // already waiting in it.
                return Priority.HIGH;
            }
        };

        // Sets a 5000 ms initial socket timeout, one retry, and a backoff multiplier of 1.0 for
        // that retry.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));

        requestQueue.add(jsonObjectRequest);
        try {
            // Waits at most 10000 ms in total, retry included. On timeout the method returns null
            // even if the request completes later.
            jsonObject = requestFuture.get(10000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            L.log(e.getMessage() + " eror in service");
        }

        return jsonObject;

    }

    /**
     * Yields a model only when status is true, data is present, and data has a non-null mobile.
     * Every other case yields null, and a JSON type error is logged rather than thrown.
     */
    private ProfileModel parseJSONResponse(JSONObject response) {
        ProfileModel profileModel = null;

        if (response != null) {
            try {
                if (dataCheck(response, "status")) {
                    // A status of false, or true without data, returns null at once. A missing or
                    // null status skips this block and also ends with null.
                    if (response.getBoolean("status") && dataCheck(response, "data")) {

                        JSONObject dataObject = response.getJSONObject("data");

                        String first_name = "N/A";
                        String last_name = "N/A";
                        String email = "N/A";
                        String mobile = "N/A";
                        String gender = "N/A";
                        String address_id = "N/A";
                        String user_photo_url = "N/A";
                        String username = "N/A";
                        String referral = "N/A";
                        String dob = "N/A";

                        // When a numeric field is absent, email verification defaults to 0 and the
                        // blood group id defaults to 20000.
                        int
                                email_is_verified = 0,
                                blood_group_id = 20000;

                        if (dataCheck(dataObject, "first_name")) {
                            first_name = dataObject.getString("first_name");
                        }

                        if (dataCheck(dataObject, "last_name")) {
                            last_name = dataObject.getString("last_name");
                        }

                        if (dataCheck(dataObject, "email")) {
                            email = dataObject.getString("email");
                        }

                        if (dataCheck(dataObject, "mobile")) {
                            mobile = dataObject.getString("mobile");
                        }

                        if (dataCheck(dataObject, "gender")) {
                            gender = dataObject.getString("gender");
                        }

                        if (dataCheck(dataObject, "pic")) {
                            user_photo_url = dataObject.getString("pic");
                        }

                        if (dataCheck(dataObject, "email_is_verified")) {
                            // The flag arrives as a string and is parsed, so "1" becomes 1. A
                            // non-numeric value throws NumberFormatException, which the
                            // JSONException handler below does not catch.
                            email_is_verified = Integer.parseInt(dataObject.getString("email_is_verified"));
                        }

                        if (dataCheck(dataObject, "address_id")) {
                            address_id = dataObject.getString("address_id");
                        }

                        if (dataCheck(dataObject, "username")) {
                            username = dataObject.getString("username");
                        }

                        if (dataCheck(dataObject, "dob")) {
                            dob = dataObject.getString("dob");
                        }

                        if (dataCheck(dataObject, "blood_group_id")) {
                            blood_group_id = dataObject.getInt("blood_group_id");
                        }

                        if (dataCheck(dataObject, "referral")) {
                            referral = dataObject.getString("referral");
                        }
                        // Mobile is the one required field. If it was absent or null it stays N/A,
                        // no model is built and nothing is saved. Other absent strings are kept as
                        // N/A.
                        if (!mobile.equals("N/A")) {
                            /*store data exactly serial same as Model Sequence.
                             * Used fixed Constructor*/
                            profileModel = new ProfileModel(
                                    username,
                                    user_photo_url,
                                    first_name,
                                    last_name,
                                    mobile,
                                    email,
                                    email_is_verified,
                                    dob,
                                    address_id,
                                    gender,
                                    blood_group_id,
                                    referral);

                            // Preferences are written only when a model was built, using the same
                            // values as the model, with the blood group id turned into text (7
                            // becomes "7"). Gender, dob and the verification flag go only into the
                            // model.
                            AppLoginSession loginSession = new AppLoginSession(getApplicationContext());
                            loginSession.createUserCredentialsSession(
                                    username,
                                    first_name,
                                    last_name,
                                    email,
                                    user_photo_url,
                                    mobile,
                                    address_id,
                                    String.valueOf(blood_group_id),
                                    referral);
                        }
                    } else {
                        return null;
                    }

                }
            } catch (JSONException e) {
                L.log("Profile Service" + e.getMessage());
            }
        }
        return profileModel;
    }

    /**
     * Checks that the key is present and its value is not null
     */
    private boolean dataCheck(JSONObject resp, String key) {
        return resp != null && resp.has(key) && !resp.isNull(key);
    }

}
