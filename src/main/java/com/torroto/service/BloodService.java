/*
 * Background worker that fetches the list of blood groups from a web endpoint and stores it in the
 * app's blood-group database. onHandleIntent runs on the IntentService worker thread, so
 * VolleyAttack can block on a RequestFuture for up to 10 seconds. The reply is parsed into
 * BloodGroupModel items; if the first fetch yields none, one more fetch is made and its groups are
 * stored only if there are any. An optional ResultReceiver passed as "RECEIVER" then gets code 0,
 * and with no connection only a toast is shown.
 */
package com.torroto.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.ResultReceiver;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.torroto.extra.CheckConnection;
import com.torroto.extra.L;
import com.torroto.jetpack.entities.BloodGroupModel;
import com.torroto.utils.myapplication.MyApplication;
import com.torroto.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodService extends IntentService {

    public BloodService() {
        // The string only names the worker thread, and it is taken from ProfileService rather than
        // from this class.
        super(ProfileService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (CheckConnection.checkConnection(BloodService.this.getApplicationContext())) {

            JSONObject jsonObject = VolleyAttack();
            if (jsonObject != null) {
                ArrayList<BloodGroupModel> bloodGroupModelArrayList = parseJsonForBlood(jsonObject);
                if (bloodGroupModelArrayList != null && bloodGroupModelArrayList.size() != 0) {
                    MyApplication.getWritableBloodGroupDatabase().insertBlood(bloodGroupModelArrayList, true);
                } else {
                    // parseJsonForBlood never returns null, so this branch means the reply had no
                    // usable group: status false or absent, no data, or no entry with both fields.
                    storeRetry(VolleyAttack());
                }
            } else {
                // First fetch failed or timed out, so one more attempt is made.
                storeRetry(VolleyAttack());
            }
            // A screen that started this with a "RECEIVER" is told once groups are stored, so it
            // can list them.
            ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");
            // The condition reads the database rather than this run's result, so a failed fetch
            // can still send code 0 if IsEmpty reports false.
            if (receiver != null && !MyApplication.getWritableBloodGroupDatabase().IsEmpty()) {
                receiver.send(0, null);
            }
        } else {
            // Offline: no fetch is made and the receiver is never called.
            L.toastCon(getApplicationContext());
        }
    }

    /** Stores the retry's groups when it brought any, as for the first fetch. */
    private void storeRetry(JSONObject jsonObject) {
        // A null reply from a failed retry parses to an empty list, so nothing is stored.
        ArrayList<BloodGroupModel> bloodGroupModelArrayList = parseJsonForBlood(jsonObject);
        if (bloodGroupModelArrayList.size() != 0) {
            MyApplication.getWritableBloodGroupDatabase().insertBlood(bloodGroupModelArrayList, true);
        }
    }

    /**
     * Sends a GET and blocks the calling thread until the reply, an error or 10 seconds, returning
     * null on any failure or timeout.
     */
    public JSONObject VolleyAttack() {
        JSONObject jsonObject = null;
        RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
        RequestFuture<JSONObject> requestFuture = RequestFuture.newFuture();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://donorapp.example/api/blood_group.php", null, requestFuture, requestFuture) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("Content-Type", "application/json; charset=utf-8");
                return header;
            }

            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        // First attempt times out at 5000 ms; the single retry's timeout grows by the 1.0
        // multiplier to 10000 ms, so a retry may still be running when the 10 s wait below gives
        // up.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        requestQueue.add(jsonObjectRequest);
        try {
            // Exceptions are dropped here, leaving jsonObject null.
            jsonObject = requestFuture.get(10000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {

        }
        return jsonObject;
    }

    private ArrayList<BloodGroupModel> parseJsonForBlood(JSONObject response) {
        ArrayList<BloodGroupModel> arrayList = new ArrayList<>();
        if (response != null) {
            try {
                // Groups are read only when status is present, not JSON null, and true; anything
                // else gives an empty list.
                if (dataCheck(response, "status") && response.getBoolean("status")) {
                    if (dataCheck(response, "data")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Entries missing either field are skipped; a non-numeric id makes
                            // getInt throw, which ends the loop but keeps the entries already
                            // added.
                            if (dataCheck(jsonObject, "blood_group_id") && dataCheck(jsonObject, "display_name")) {
                                arrayList.add(new BloodGroupModel(jsonObject.getInt("blood_group_id"), jsonObject.getString("display_name")));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    private boolean dataCheck(JSONObject jsonObject, String key) {
        // False for a null object, a missing key, or a key holding JSON null, e.g.
        // {"status":null}.
        return jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key);
    }
}
