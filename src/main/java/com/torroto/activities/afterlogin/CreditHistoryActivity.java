package com.torroto.activities.afterlogin;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torroto.R;
import com.torroto.extra.CheckConnection;
import com.torroto.extra.L;
import com.torroto.extra.UtilityClass;
import com.torroto.models.CreditModel;
import com.torroto.volley.UtilityVolley;
import com.torroto.volley.VolleySingleton;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists credit point history, restoring it from saved state or fetching it, with pull-to-refresh.
 */
public class CreditHistoryActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{
    RecyclerView recyclerView;
    ArrayList<CreditModel> creditModelArrayList;
    UtilityClass utilityClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_history);
        utilityClass = new UtilityClass(this);
        setToolbar();
        findView();
        // Must run after findView, since it uses recyclerView and the progress views.
        setThings(savedInstanceState);

    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_credit_point_app_bar);
        toolbar.setTitle(getString(R.string.string_activity_name_credit));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        TextView textView = (TextView) findViewById(R.id.id_credt_point_text);
        String point = getIntent().getStringExtra("for_POINT");
        // The hint is only replaced when the caller passed a "for_POINT" extra.
        if (point != null) {
            textView.setHint(point);
        }
    }

    public void findView(){
        recyclerView = utilityClass.setRecyclerById();
        utilityClass.setSwipeRefreshLayout().setOnRefreshListener(this);
    }

    private void setThings(Bundle savedInstanceState) {
        if(savedInstanceState != null){
            // A restore never touches the network; a null list here falls through to the empty
            // message in setRecycler.
            creditModelArrayList = savedInstanceState.getParcelableArrayList("CREDIT");
            setRecycler(creditModelArrayList);
        }
        else if (CheckConnection.checkConnection(this)){
            utilityClass.startProgressBar();
            VolleyAttack();
        }else {
            recyclerView.setVisibility(View.GONE);
            utilityClass.closeWithOnlyVolley(getString(R.string.inbox_empty));
        }
    }


    public void setRecycler(ArrayList<CreditModel> creditModelArrayList) {
        // A null or empty list hides the list and shows the inbox_empty message instead.
        if (creditModelArrayList != null && creditModelArrayList.size()>0){
            // Only a non-empty result replaces the field saved in onSaveInstanceState, so an empty
            // response keeps the earlier list.
            this.creditModelArrayList = creditModelArrayList;
            recyclerView.setVisibility(View.VISIBLE);
            utilityClass.closeErrorByActivity();
            RecyclerAdapter recyclerAdapter = new RecyclerAdapter(creditModelArrayList);
            recyclerView.setAdapter(recyclerAdapter);
        }else{
            recyclerView.setVisibility(View.GONE);
            utilityClass.closeWithOnlyVolley(getString(R.string.inbox_empty));
        }
    }

    @Override
    public void onRefresh() {
        if (CheckConnection.checkConnection(this)){
            VolleyAttack();
            utilityClass.startSwipeRefreshing();
        }else {
            utilityClass.closeSwipeRefresh();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("CREDIT", creditModelArrayList);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //==========VOLLEY=========================================================
    public void VolleyAttack(){
        RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, "https://service.example/api/credit_history.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                setRecycler(parseJSONResponse(response));
                // Both the success and error paths close the progress and swipe indicators.
                utilityClass.closeWithProgressSwipe();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.toast(getApplicationContext(),new UtilityVolley(getApplicationContext()).setVolleyError(error));
                utilityClass.closeWithProgressSwipe();
            }
        }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request carries the headers built by utilityClass.
                return utilityClass.setVolleyHeader();
            }
            @Override
            public com.android.volley.Request.Priority getPriority() {
                return com.android.volley.Request.Priority.HIGH;
            };
        };
        requestQueue.add(jsonObjectRequest);


    }


    //=========Parse json response from server==========================
    private ArrayList<CreditModel> parseJSONResponse(JSONObject response) {
        ArrayList<CreditModel> creditModelArrayList = new ArrayList<CreditModel>();

        if (response != null) {
            try {
                // Status must be present, non-null and true; anything else yields no entries.
                if (dataCheck(response,"status") && response.getBoolean("status") ){
                    if (dataCheck(response, "data")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0;i< jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Entries missing any of the three fields are skipped without notice.
                            if (dataCheck(jsonObject,"date_time") && dataCheck(jsonObject,"reason") && dataCheck(jsonObject,"value")){
                                CreditModel creditModel = new CreditModel(jsonObject.getString("reason"),jsonObject.getString("value"),jsonObject.getString("date_time"));
                                creditModelArrayList.add(creditModel);
                            }
                        }
                    }
                }
            }catch (JSONException e){
                // Parsing stops at the first bad entry, but entries already added are still
                // returned.
                L.log(e.getMessage());
            }
        }
        return creditModelArrayList;
    }

    //=========Checking data null or not==========================
    private boolean dataCheck(JSONObject jsonObject, String data) {
        // has() alone is true for an explicit JSON null, so isNull is checked too.
        return jsonObject != null && jsonObject.has(data) && !jsonObject.isNull(data);
    }

    //===========================The Adapter===========================================
    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder>{
        ArrayList<CreditModel> creditModelArrayList;
        RecyclerAdapter(ArrayList<CreditModel> creditModelArrayList) {
            this.creditModelArrayList = creditModelArrayList;
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_credit_history_recyler_layout,parent,false));
        }

        @Override
        public void onBindViewHolder(RecyclerAdapter.ViewHolder holder, int position) {
            CreditModel creditModel = creditModelArrayList.get(position);
            holder.textViewTitle.setText(creditModel.getTitle());
            // Shows only the first ten characters of date_time, so the value needs at least ten.
            holder.textViewDate.setText(creditModel.getDate().substring(0,10));

            // A leading "-" marks a deduction shown as is in the primary color; otherwise "10"
            // becomes "+ 10" in green. The value must be non-empty.
            if (String.valueOf(creditModel.getPoint().charAt(0)).equals("-")){
                holder.textViewPoint.setTextColor(getResources().getColor(R.color.colorPrimary));
                holder.textViewPoint.setText(creditModel.getPoint());
            }else {
                holder.textViewPoint.setText("+ " + creditModel.getPoint());
                holder.textViewPoint.setTextColor(getResources().getColor(R.color.colorIconSupportGreen));
            }



        }

        @Override
        public int getItemCount() {
            return creditModelArrayList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            private TextView textViewTitle, textViewDate, textViewPoint;
            ViewHolder(View v) {
                super(v);
                textViewTitle = (TextView) v.findViewById(R.id.id_title);
                textViewPoint = (TextView) v.findViewById(R.id.id_point);
                textViewDate = (TextView) v.findViewById(R.id.id_date);

            }

        }
    }
}
