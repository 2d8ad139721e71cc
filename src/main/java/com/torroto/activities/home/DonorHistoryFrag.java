package com.torroto.activities.home;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torroto.R;
import com.torroto.activities.other.UtilityAddresssDialogClass;
import com.torroto.extra.CheckConnection;
import com.torroto.extra.L;
import com.torroto.extra.UtilityClass;
import com.torroto.models.FindDonerModels;
import com.torroto.utils.myapplication.MyApplication;
import com.torroto.volley.UtilityVolley;
import com.torroto.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the donor history list, fetched over Volley and kept across recreation under the "CREDIT"
 * bundle key.
 */
public class DonorHistoryFrag extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    UtilityClass utilityClass;
    RecyclerView recyclerView;
    ArrayList<FindDonerModels> findHistoryModelArrayList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_dashboard_frag_utility, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be built before findView and setThings, which both reach their views through it.
        utilityClass = new UtilityClass(view, getActivity());
        findView();
        setThings(savedInstanceState);
    }

    public void findView() {
        recyclerView = utilityClass.setRecyclerByView();
        utilityClass.setSwipeRefreshLayoutByView().setOnRefreshListener(this);

    }

    /**
     * A restored bundle skips the network call, so rotation does not refetch; a bundle saved
     * before any load returns null, which setRecycler treats as empty.
     */
    private void setThings(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            findHistoryModelArrayList = savedInstanceState.getParcelableArrayList("CREDIT");
            setRecycler(findHistoryModelArrayList);
        } else {
            utilityClass.startProgressBarByView();
            startVollleyAttack();
        }
    }

    /**
     * A null or empty list hides the recycler and shows the inbox_empty message; a non-empty list
     * replaces the field and installs a new adapter.
     */
    public void setRecycler(ArrayList<FindDonerModels> findHistoryModelArrayList) {
        if (findHistoryModelArrayList != null && findHistoryModelArrayList.size() > 0) {
            this.findHistoryModelArrayList = findHistoryModelArrayList;
            recyclerView.setVisibility(View.VISIBLE);
            utilityClass.closeErrorByView();
            RecyclerAdapter recyclerAdapter = new RecyclerAdapter(findHistoryModelArrayList);
            recyclerView.setAdapter(recyclerAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            utilityClass.closeWithOnlyVolleyByView(getString(R.string.inbox_empty));
        }
    }

    @Override
    public void onRefresh() {
        if (CheckConnection.checkConnection(getContext())) {
            startVollleyAttack();
            utilityClass.startSwipeRefreshing();
        } else {
            utilityClass.closeSwipeRefresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in setThings.
        outState.putParcelableArrayList("CREDIT", findHistoryModelArrayList);
    }

    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        ArrayList<FindDonerModels> findHistoryModelArrayList;

        RecyclerAdapter(ArrayList<FindDonerModels> findHistoryModelArrayList) {
            this.findHistoryModelArrayList = findHistoryModelArrayList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_user_home_donor_frag_recyler_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Final so the deactivate click listener below can capture this row's model.
            final FindDonerModels findDonerModel = findHistoryModelArrayList.get(position);
            holder.textViewName.setText(findDonerModel.getFirstName() + " " + findDonerModel.getLastName());
            // Keeps the first 10 characters of the date; a value shorter than 10 throws
            // StringIndexOutOfBoundsException.
            holder.textViewReqDate.setText("Required upto : " + findDonerModel.getReqDate().substring(0, 10));
            holder.textViewContact.setText(findDonerModel.getNumber());
            holder.textViewBloodGroup.setText("Blood Group : " + MyApplication.getWritableBloodGroupDatabase().getBloodName(findDonerModel.getBloodGroupId()));
            holder.textViewBloodUnit.setText(findDonerModel.getBloodUnit() + " Unit");
            // Only status 2 rows offer deactivation; the else branch resets visibility because
            // recycled holders keep the previous row's state.
            if (findDonerModel.getStatus() == 2) {
                holder.textViewDeactivate.setVisibility(View.VISIBLE);
                holder.textViewDeactivate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDeactivate(findDonerModel);
                    }
                });
            } else {
                holder.textViewDeactivate.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return findHistoryModelArrayList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView textViewName, textViewReqDate, textViewContact, textViewBloodGroup, textViewBloodUnit, textViewDeactivate;

            ViewHolder(View v) {
                super(v);
                textViewName = v.findViewById(R.id.id_name);
                textViewReqDate = v.findViewById(R.id.id_req_date);
                textViewContact = v.findViewById(R.id.id_contact);
                textViewBloodGroup = v.findViewById(R.id.id_blood_name);
                textViewBloodUnit = v.findViewById(R.id.id_blood_unit);
                // The donate view is not stored; its clicks come back through onClick below by id.
                v.findViewById(R.id.id_donate).setOnClickListener(this);
                textViewDeactivate = v.findViewById(R.id.id_deactivate);
            }

            @Override
            public void onClick(View view) {
                // Clicks do nothing without a connection.
                if (CheckConnection.checkConnection(getContext())) {
                    switch (view.getId()) {
                        case R.id.id_donate:
                            // getAdapterPosition is read at click time, so it gives the row's
                            // current position rather than the one from bind time.
                            new UtilityAddresssDialogClass(getContext(), utilityClass).startMethodToGetMore(findHistoryModelArrayList.get(getAdapterPosition()));
                            break;
                    }
                }
            }
        }
    }


    /**
     * Sends {"hisid": id} as the POST body; a JSONException while building it is only printed and
     * the request is still sent.
     */
    private void startMethodToAction(final FindDonerModels findHistoryModel) {
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.put("hisid", findHistoryModel.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://donorservice.example/api/donor_history_status.php", paramsJson, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!isAdded()) return;
                parseJSONResponseForStatus(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                L.toast(getContext().getApplicationContext(), new UtilityVolley(getContext().getApplicationContext()).setVolleyError(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Both requests take their headers from utilityClass.
                return utilityClass.setVolleyHeader();
            }

            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * A true status reloads the whole list so the row reflects its new status; a missing or null
     * status shows no message.
     */
    private void parseJSONResponseForStatus(JSONObject response) {
        try {
            if (response != null) {
                if (dataCheck(response, "status")) {
                    if (response.getBoolean("status")) {
                        L.toast(getContext().getApplicationContext(), "Deactivated");
                        startVollleyAttack();
                    } else {
                        L.toast(getContext().getApplicationContext(), "Failed to deactivate");
                    }
                }
            }
        } catch (JSONException e) {
            L.log(e.getMessage());
        }
    }

    /**
     * Success and error both close the progress bar and swipe spinner, so neither stays running.
     */
    public void startVollleyAttack() {
        RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://donorservice.example/api/donor_history.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!isAdded()) return;
                // An empty result, including a failed parse, takes the empty-list path in
                // setRecycler.
                setRecycler(parseJSONResponse(response));
                utilityClass.closeWithProgressSwipe();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                utilityClass.closeWithProgressSwipe();
                L.toast(getContext().getApplicationContext(), new UtilityVolley(getContext().getApplicationContext()).setVolleyError(error));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return utilityClass.setVolleyHeader();
            }

            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Returns an empty list when the response is null, status is false or absent, or data is
     * missing. A row lacking any of the ten keys is skipped. A JSONException stops the loop but
     * keeps the rows already parsed.
     */
    private ArrayList<FindDonerModels> parseJSONResponse(JSONObject response) {
        ArrayList<FindDonerModels> findHistoryModelArrayList = new ArrayList<>();
        if (response != null) {
            try {
                if (dataCheck(response, "status")) {
                    if (response.getBoolean("status")) {
                        if (dataCheck(response, "data")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (dataCheck(jsonObject, "his_id")
                                        && dataCheck(jsonObject, "last_name")
                                        && dataCheck(jsonObject, "first_name")
                                        && dataCheck(jsonObject, "unit_required")
                                        && dataCheck(jsonObject, "blood_group_id")
                                        && dataCheck(jsonObject, "mobile")
                                        && dataCheck(jsonObject, "required_upto")
                                        && dataCheck(jsonObject, "address_id")
                                        && dataCheck(jsonObject, "date_time")
                                        && dataCheck(jsonObject, "status")
                                        ) {
                                    findHistoryModelArrayList.add(new FindDonerModels(jsonObject.getString("his_id"),
                                            jsonObject.getInt("blood_group_id"),
                                            jsonObject.getString("unit_required"),
                                            jsonObject.getString("first_name"),
                                            jsonObject.getString("last_name"),
                                            jsonObject.getString("required_upto"),
                                            jsonObject.getString("mobile"),
                                            jsonObject.getString("address_id"),
                                            jsonObject.getString("date_time"),
                                            jsonObject.getInt("status")));
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                L.log(e.getMessage());
            }
        }
        return findHistoryModelArrayList;
    }

    /**
     * A key whose value is JSON null counts as absent.
     */
    private boolean dataCheck(JSONObject jsonObject, String key) {
        return jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key);
    }

    public void confirmDeactivate(final FindDonerModels findDonerModels) {
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
        // Not cancelable, so the user must press Yes or No.
        alertBuilder.setCancelable(false);
        alertBuilder.setTitle("Are you sure want to deactivate Find Donor Request?");
        alertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startMethodToAction(findDonerModels);
            }
        });
        // No only dismisses the dialog.
        alertBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertBuilder.show();
    }
}
