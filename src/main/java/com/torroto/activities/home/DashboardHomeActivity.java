package com.torroto.activities.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.NonNull;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.torroto.R;
import com.torroto.activities.afterlogin.CreditHistoryActivity;
import com.torroto.activities.finddoner.FindActivity;
import com.torroto.ui.activities.ProfileActivity;
import com.torroto.extra.CheckConnection;
import com.torroto.jetpack.entities.RequestModel;
import com.torroto.extra.L;
import com.torroto.extra.UtilityCheckPermission;
import com.torroto.extra.UtilityClass;
import com.torroto.openingslider.PrefManager;
import com.torroto.service.ContactService;
import com.torroto.service.NotificationMainService;
import com.torroto.sharedpreferences.AppLoginSession;
import com.torroto.volley.UtilityVolley;
import com.torroto.volley.VolleySingleton;

import callbacks.ItemActionListener;
import common.BloodGroupNames;
import repository.RequestApi;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardHomeActivity extends AppCompatActivity implements CurrentFrag.ForShareFacebook ,SuccesfullyFrag.ForShareFacebook{

    AppLoginSession appLoginSession;
    UtilityClass utilityClass;
    private TextView textView;
    private CallbackManager callbackManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLoginSession=new AppLoginSession(getApplicationContext());
        if(appLoginSession.CheckForFinishLogin()){
            setContentView(R.layout.activity_dashboard_home);
            utilityClass=new UtilityClass(this);
            textView=(TextView)findViewById(R.id.id_credt_point_text);
            setToolbar();
            setTabs();
            // This for prepopup of surprise
            setSurprise();
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            String currentDateandTime = sdf.format(new Date());
            HashMap<String, String> hashMap = appLoginSession.getServiceSession();
            if (hashMap.get("USER_SERVICE_NOTI") != null) {
                try {
                    Date startDate = sdf.parse(hashMap.get("USER_SERVICE_NOTI"));
                    Date endDate = sdf.parse(currentDateandTime);
                    long different = endDate.getTime() - startDate.getTime();
                    if ((different / (1000 * 60 * 60)) > 1) {
                        startService(new Intent(this, NotificationMainService.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                startService(new Intent(this, NotificationMainService.class));
            }
            // A request's id in extra "1" (a shared link through DeepLauncherActivity) shows that request
            if (getIntent().getStringExtra("1") != null) {
                showRequest(getIntent().getStringExtra("1"));
            }

        }else{
            finish();
        }


    }
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The drawer's fragment has its views once the activity has started.
        if (findViewById(R.id.id_drawer) != null) {
            ((com.torroto.ui.frags.NavigationFrag) getSupportFragmentManager().findFragmentById(R.id.id_navigation))
                    .setupDrawer((androidx.drawerlayout.widget.DrawerLayout) findViewById(R.id.id_drawer), (androidx.appcompat.widget.Toolbar) findViewById(R.id.id_toolbar));
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setSeesionThings();
    }


    public void setSeesionThings(){
        if(appLoginSession.CheckForFinishLogin()){
            findViewById(R.id.id_credit_point).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(DashboardHomeActivity.this, CreditHistoryActivity.class).putExtra("for_POINT", textView.getText().toString()));

                }
            });
            if(CheckConnection.checkConnection(this)){
                startVolleyToGetPoint();
            }
        }else{
            finish();
        }

    }

    private void setToolbar() {
        findViewById(R.id.id_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardHomeActivity.this, ProfileActivity.class));
            }
        });
        findViewById(R.id.id_home_floating_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardHomeActivity.this, FindActivity.class));
            }
        });
        setSeesionThings();
    }

    private void setTabs() {

        ViewPager viewPager = (ViewPager) findViewById(R.id.id_for_all_one_view_pager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.id_for_all_one_tabs);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new ManageAdapter(getSupportFragmentManager()));
    }




    class ManageAdapter extends FragmentPagerAdapter {
        ManageAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new CurrentFrag();
                    break;
                case 1:
                    fragment = new DonorHistoryFrag();
                    break;
                case 2:
                    fragment = new SuccesfullyFrag();
                    break;
            }
            return fragment;
        }
        @Override
        public int getCount() {
            return 3;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            String title = "";
            switch (position) {
                case 0:
                    title = "Current Request";
                    break;
                case 1:
                    title = "Past History";
                    break;
                case 2:
                    title = "Donation History";
                    break;
            }
            return title;
        }
    }

    public void setSurprise() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());
        final PrefManager prefManager = new PrefManager(getApplicationContext());
        final HashMap<String, String> hashMap = prefManager.SurpirseDate();
        if (hashMap.get("SURPRISE") != null &&  !hashMap.get("SURPRISE").startsWith(currentDateandTime.substring(0, 10))) {
            startSurprise(currentDateandTime, prefManager);
        } else if (hashMap.get("SURPRISE") == null) {
            startSurprise(currentDateandTime, prefManager);
        }
        // This for user Contact Service start for every 30 days
        if(hashMap.get("USER_CONATCT_DATE")!=null){
            try{
                Date startDate;

                startDate=sdf.parse(hashMap.get("USER_CONATCT_DATE"));
                Date endDate;
                endDate=sdf.parse(currentDateandTime);

                long difference=endDate.getTime()-startDate.getTime();

                long days=(difference/(1000*60*60*24));
                if(days>30){
                    startContactService();
                }


            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            startContactService();
        }

    }
    // Function for Contact Service
    private void startContactService(){
        if(CheckConnection.checkConnection(this)){
            if(UtilityCheckPermission.checkPermissionForContact(this)){
                startService(new Intent(this,ContactService.class));
            }
        }
    }
    // Explains the denied permission and offers to open the app settings
    public void startForContactPermission() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle(R.string.string_permision_title);
        alertBuilder.setMessage(R.string.string_permission_navigate_me);
        alertBuilder.setPositiveButton(R.string.string_permission_button_navigate, new DialogInterface.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                i.setData(uri);
                startActivity(i);
            }
        });
        alertBuilder.setNegativeButton(R.string.string_permision_button_deny, new DialogInterface.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(DialogInterface dialog, int which) {
                L.toast(DashboardHomeActivity.this, "Sorry!! Some Functionlity will not Work!!");
                PrefManager preferenceManager = new PrefManager(DashboardHomeActivity.this);
                preferenceManager.createContactSession();
            }
        });
        alertBuilder.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case UtilityCheckPermission.MY_PERMISSIONS_REQUEST_READ_CONTACTS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startContactService();
                } else {
                    PrefManager preferenceManager = new PrefManager(getApplicationContext());
                    preferenceManager.createContactSession();
                    startForContactPermission();
                }
        }
    }
    // This for surprise start
    public void startSurprise(String currentDateandTime,PrefManager preferenceManager){
        AlertDialog dialog = new AlertDialog.Builder(DashboardHomeActivity.this).create();
        LayoutInflater inflater = (LayoutInflater) DashboardHomeActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.utility_surprise_dialog, null);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final ImageView imageView = (ImageView) view.findViewById(R.id.id_surprise_imageview);
        ImageLoader imageLoader = VolleySingleton.getInstance().getImageLoader();
        final String url = "https://donorapp.example/gift/" + Uri.encode(currentDateandTime) + ".png";
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    imageView.setImageBitmap(response.getBitmap());
                    dialog.setView(view);
                    dialog.show();
                }
                preferenceManager.createSurpriseSession(currentDateandTime);
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        });
    }
    // The request in the home's request details (the dialog the current requests open)
    private void showRequest(String requestId) {
        new RequestApi().getRequest(requestId, new ItemActionListener() {
            @Override
            public void onSuccess(Object data) {
                if (isFinishing()) {
                    return;
                }
                RequestModel request = (RequestModel) data;
                View view = getLayoutInflater().inflate(R.layout.utility_dialog_for_find_donor_history, null);
                final AlertDialog dialog = new AlertDialog.Builder(DashboardHomeActivity.this).setView(view).show();
                view.findViewById(R.id.id_dialog_button_cancel).setOnClickListener(v -> dialog.dismiss());
                ((TextView) view.findViewById(R.id.id_dialog_name)).setText(request.getFirstName() + " " + request.getLastName());
                ((TextView) view.findViewById(R.id.id_dialog_blood_unit)).setText("Blood Unit : " + request.getTotalUnits());
                ((TextView) view.findViewById(R.id.id_dialog_blood_group)).setText("Blood Group : " + BloodGroupNames.getInstance().getName(request.getBloodGroupId()));
                ((TextView) view.findViewById(R.id.id_dialog_contact)).setText("+" + request.getCountryCode() + request.getMobileNumber());
                ((TextView) view.findViewById(R.id.id_dialog_street)).setText(request.getHospitalName() + ", " + request.getAddressLine());
                ((TextView) view.findViewById(R.id.id_dialog_city)).setText(request.getCity());
                ((TextView) view.findViewById(R.id.id_dialog_state)).setText(request.getState());
                ((TextView) view.findViewById(R.id.id_dialog_country)).setText(request.getCountry());
                ((TextView) view.findViewById(R.id.id_dialog_pin)).setText(String.valueOf(request.getPinCode()));
                ((TextView) view.findViewById(R.id.id_dialog_posted_date)).setText(request.getTimeStamp());
            }
        });
    }

    // for total point
    private void startVolleyToGetPoint() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://donorapp.example/api/total_creditpoint.php", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                parseJsonResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UtilityVolley utilityVolley = new UtilityVolley(getApplicationContext());
                String message = utilityVolley.setVolleyError(error);
                L.toast(getApplicationContext(), message);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return utilityClass.setVolleyHeader();
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(8000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    private void parseJsonResponse(JSONObject response) {
        if (response != null) {
            if (dataCheck(response, "status")) {
                try {
                    if (response.getBoolean("status")) {
                        if (dataCheck(response, "data")) {
                            textView.setText(response.getString("data"));
                        } else {
                            textView.setText("0.0");
                        }
                    } else {
                        L.toastCon(getApplicationContext());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    // For data check
    private boolean dataCheck(JSONObject jsonObject, String check) {
        if (jsonObject != null) {
            if (jsonObject.has(check)) {
                if (!jsonObject.isNull(check))
                    return true;
                else
                    return false;
            } else
                return false;
        } else
            return false;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        VolleySingleton.getInstance().clearCache();
    }


    @Override
    public void getDataViaCurrent(String link, String body) {
        share(link,body);

    }

    @Override
    public void getDataViaSucces(String link, String body) {
        share(link,body);
    }

    public void share(final String link,final String body){
        callbackManager = CallbackManager.Factory.create();
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken!=null) {
            ShareDialog shareDialog = new ShareDialog(DashboardHomeActivity.this);
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle(body)
                        .setContentUrl(Uri.parse(link))
                        .build();
                shareDialog.show(content);
            }
        }else {
            LoginManager loginManager = LoginManager.getInstance();
            loginManager.logInWithReadPermissions(DashboardHomeActivity.this, Arrays.asList("public_profile"));
            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {

                    ShareDialog shareDialog = new ShareDialog(DashboardHomeActivity.this);
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle(body)
                                .setContentUrl(Uri.parse(link))
                                .build();
                        shareDialog.show(content);
                    }
                }
                @Override
                public void onError(FacebookException e) {
                }
                @Override
                public void onCancel() {
                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
