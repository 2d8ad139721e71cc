/*
 * Shows a dialog with a donor request's details. It fetches the address for the request's address
 * id and fills the passed-in model before displaying it. startMethodToGetMore opens the dialog
 * with the details container hidden and starts a GET request. The response is parsed into that
 * same model instance, and setPopUpData reveals the container only when parsing returned a model.
 * The dialog view is passed through each call so the response handlers can update it. The progress
 * bar appears when the request starts and is hidden on both success and error.
 */
package com.torroto.activities.other;

import android.content.Context;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torroto.R;
import com.torroto.extra.L;
import com.torroto.extra.UtilityClass;
import com.torroto.models.FindDonerModels;
import com.torroto.utils.myapplication.MyApplication;
import com.torroto.volley.VolleySingleton;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilityAddresssDialogClass {
    /**
     * Used for the dialog, the inflater and toasts.
     */
    private Context context;
    private UtilityClass utilityClass;

    public UtilityAddresssDialogClass(Context context, UtilityClass utilityClass) {
        this.context = context;
        this.utilityClass = utilityClass;
    }

    public void startMethodToGetMore(final FindDonerModels findHistoryModels) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(true);
        // The back button cancels the dialog, but a tap outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.utility_dialog_for_find_donor_history, null);
        dialog.setView(dialogView);
        dialog.show();
        // Details stay hidden until a complete address arrives.
        dialogView.findViewById(R.id.id_dialog_linear).setVisibility(View.GONE);
        ImageView cancel = dialogView.findViewById(R.id.id_dialog_button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Started after show, so the handlers update a dialog that is already visible.
        startVolleyToGetMore(findHistoryModels, dialogView);
    }

    private void startVolleyToGetMore(final FindDonerModels findHistoryModel, final View view) {
        view.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
        RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                "https://donorlink.example/api/address.php?address_id=" + findHistoryModel.getAddId(),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        setPopUpData(parseJSONResponseorDetails(findHistoryModel, response), view);
                        view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request error shows the connection toast and leaves the details hidden.
                L.toastCon(context.getApplicationContext());
                view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return utilityClass.setVolleyHeader();
            }
        };

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Fills the dialog's text views from the model. A null model, which means the address could
     * not be parsed, leaves the details hidden.
     */
    private void setPopUpData(FindDonerModels findHistoryModel, View view) {
        view.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        if (findHistoryModel == null) {
            return;
        }
        view.findViewById(R.id.id_dialog_linear).setVisibility(View.VISIBLE);
        TextView textViewName = view.findViewById(R.id.id_dialog_name);
        TextView textViewBloodUnit = view.findViewById(R.id.id_dialog_blood_unit);
        TextView textViewBloodGroup = view.findViewById(R.id.id_dialog_blood_group);

        TextView textViewContact = view.findViewById(R.id.id_dialog_contact);
        TextView textViewCity = view.findViewById(R.id.id_dialog_city);
        TextView textViewState = view.findViewById(R.id.id_dialog_state);
        TextView textViewAddress = view.findViewById(R.id.id_dialog_street);
        TextView textViewCountry = view.findViewById(R.id.id_dialog_country);
        TextView textViewPin = view.findViewById(R.id.id_dialog_pin);
        TextView textViewPost = view.findViewById(R.id.id_dialog_posted_date);

        // A null last name shows only the first name, so the text "null" is never appended.
        if (findHistoryModel.getLastName() != null) {
            textViewName.setText(findHistoryModel.getFirstName() + " " + findHistoryModel.getLastName());
        } else {
            textViewName.setText(findHistoryModel.getFirstName());
        }
        textViewBloodUnit.setText("Blood Unit : " + findHistoryModel.getBloodUnit());
        // Looks up the blood group name in the local database by its id.
        textViewBloodGroup.setText("Blood Group : " + MyApplication.getWritableBloodGroupDatabase().getBloodName(findHistoryModel.getBloodGroupId()));
        textViewAddress.setText(findHistoryModel.getAddress() + " ");
        textViewCountry.setText(findHistoryModel.getCountry() + " ");
        // Shows the first ten characters of the timestamp, so the value must be at least ten
        // characters long.
        textViewPost.setText(findHistoryModel.getTimeStamp().substring(0, 10) + " ");
        textViewPin.setText(findHistoryModel.getPinCode() + " ");
        textViewContact.setText(findHistoryModel.getNumber() + " ");
        textViewCity.setText(findHistoryModel.getCity() + " ");
        textViewState.setText(findHistoryModel.getState() + " ");
    }

    /**
     * Returns the same model instance with its address fields set, but only when status is true
     * and data has non-null address, country, state, city and pincode. Otherwise it returns null.
     */
    private FindDonerModels parseJSONResponseorDetails(FindDonerModels findHistoryModel, JSONObject response) {
        FindDonerModels findDonerModels = null;
        try {
            if (response != null && dataCheck(response, "status")) {
                if (response.getBoolean("status")) {
                    if (dataCheck(response, "data")) {
                        JSONObject jsonObject = response.getJSONObject("data");
                        // All five keys are checked before any setter runs, so a response missing
                        // one leaves the model unchanged.
                        if (dataCheck(jsonObject, "country") && dataCheck(jsonObject, "city") && dataCheck(jsonObject, "state")
                                && dataCheck(jsonObject, "pincode") && dataCheck(jsonObject, "address")) {
                            findHistoryModel.setAddress(jsonObject.getString("address"));
                            findHistoryModel.setCountry(jsonObject.getString("country"));
                            findHistoryModel.setState(jsonObject.getString("state"));
                            findHistoryModel.setCity(jsonObject.getString("city"));
                            findHistoryModel.setPinCode(jsonObject.getString("pincode"));
                            findDonerModels = findHistoryModel;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Parse errors are logged and lead to a null result, so the details stay hidden.
            L.log(e.getMessage());
        }
        return findDonerModels;
    }

    /**
     * True only when the object is non-null, has the key, and its value is not JSON null.
     */
    private boolean dataCheck(JSONObject jsonObject, String key) {
        return jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key);
    }
}
