/*
 * Shows one of two switch panels, chosen by an integer read from the launching intent: three
 * notification switches or two shortcut switches. bindSwitches loads each switch from
 * SessionManager before registering this activity as the listener, and onCheckedChanged acts only
 * when a switch differs from its stored flag. A notification change is written to SessionManager
 * at once and sent to the server through sendNotificationStatus, whose callbacks confirm the flag
 * or roll back both the flag and the switch. A shortcut change is only stored locally and reported
 * to analytics. The one pending request is cancelled on back press and on destroy.
 */
package com.torroto.ui.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.torroto.R;

import toast.ToastHelper;

import network.RequestCanceler;
import com.torroto.volley.VolleySingleton;

import requests.JsonRequest;

import session.SessionManager;

import utils.AnalyticsTracker;

public class ChildSettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    // 0 = notification settings, 1 = in-app shortcuts, 2 = home shortcuts
    private int mode;
    /**
     * Created in onCreate before any switch can start a request; it shows and hides the progress
     * indicator around each server update.
     */
    private helpers.ActivityHelper uiHelper;
    /**
     * Holds only the most recently sent notification update, since a newer toggle replaces it, so
     * cancelRequest reaches only that last request.
     */
    private JsonRequest pendingRequest;
    private AnalyticsTracker analytics;

    private void cancelRequest() {
        RequestCanceler.cancel(pendingRequest);
    }

    /**
     * The type codes match sendNotificationStatus: 0 is SMS, 2 is in-app, and 1 or any other value
     * is email. The flag was already set in onCheckedChanged, so this write repeats the same value
     * before the progress indicator is hidden.
     */
    private void onUpdateSuccess(int type, boolean isActive, Integer response) {
        Log.d("jamun", response.toString());
        if (type == 0) SessionManager.getInstance().setSmsNotificationEnabled(isActive);
        else if (type == 2) SessionManager.getInstance().setAppNotificationEnabled(isActive);
        else SessionManager.getInstance().setEmailNotificationEnabled(isActive);
        uiHelper.hideProgress();
    }

    /**
     * Hides progress before rolling back; id is not used here, and data is the text shown in the
     * toast.
     */
    private void onUpdateError(int type, boolean isActive, VolleyError error, int id, String data) {
        uiHelper.hideProgress();
        // The server keeps the old value, so the stored flag goes back first; the switch then
        // follows it and onCheckedChanged sends nothing.
        if (type == 0) SessionManager.getInstance().setSmsNotificationEnabled(!isActive);
        else if (type == 2) SessionManager.getInstance().setAppNotificationEnabled(!isActive);
        else SessionManager.getInstance().setEmailNotificationEnabled(!isActive);
        ((SwitchCompat) findViewById(type == 0 ? R.id.id_switch_message : type == 2 ? R.id.id_switch_in_app : R.id.id_switch_email)).setChecked(!isActive);
        ToastHelper.getInstance().show(this, data);
    }

    private void bindSwitches() {
        // Each switch is set checked before its listener is attached, so loading the stored state
        // does not reach onCheckedChanged.
        if (mode == 0) {
            SwitchCompat emailSwitch = findViewById(R.id.id_switch_email);
            SwitchCompat messageSwitch = findViewById(R.id.id_switch_message);
            SwitchCompat inAppSwitch = findViewById(R.id.id_switch_in_app);
            inAppSwitch.setChecked(SessionManager.getInstance().isAppNotificationEnabled());
            emailSwitch.setChecked(SessionManager.getInstance().isEmailNotificationEnabled());
            messageSwitch.setChecked(SessionManager.getInstance().isSmsNotificationEnabled());

            messageSwitch.setOnCheckedChangeListener(this);
            emailSwitch.setOnCheckedChangeListener(this);
            inAppSwitch.setOnCheckedChangeListener(this);
        } else {
            // Any mode other than 0 shows the shortcut panel and hides the notification panel.
            findViewById(R.id.id_linear_app_shortcuts).setVisibility(View.VISIBLE);
            findViewById(R.id.id_linear_noti).setVisibility(View.GONE);

            SwitchCompat findDonorSwitch = findViewById(R.id.id_switch_find_donor);
            SwitchCompat hospitalSwitch = findViewById(R.id.id_switch_hospital);

            // Mode 1 reads the in-app shortcut flags; mode 2, or any other non-zero value, reads
            // the home shortcut flags.
            if (mode == 1) {
                findDonorSwitch.setChecked(SessionManager.getInstance().isFindDonorInAppShortcutEnabled());
                hospitalSwitch.setChecked(SessionManager.getInstance().isHospitalInAppShortcutEnabled());
            } else {
                findDonorSwitch.setChecked(SessionManager.getInstance().isFindDonorHomeShortcutEnabled());
                hospitalSwitch.setChecked(SessionManager.getInstance().isHospitalHomeShortcutEnabled());
            }
            findDonorSwitch.setOnCheckedChangeListener(this);
            hospitalSwitch.setOnCheckedChangeListener(this);
        }
    }

    private void setupActionBarTitle() {
        // The helper is given the notification title, and the branches below then replace it by
        // mode, with mode 1 or any unknown value getting the in-app shortcuts title.
        androidx.appcompat.app.ActionBar actionBar = common.ToolbarHelper.applyTitleRes(getSupportActionBar(), R.string.string_text_setting_notification, this);
        if (mode == 0) {
            if (actionBar != null)
                actionBar.setTitle(R.string.string_text_setting_notification);
        } else if (mode == 2) {
            if (actionBar != null)
                actionBar.setTitle(R.string.string_text_setting_home_shortcuts);
        } else {
            if (actionBar != null)
                actionBar.setTitle(R.string.string_text_setting_child_in_app_shortcuts);
        }
    }

    @Override
    public void onBackPressed() {
        // Stops the pending update so its callbacks do not run after leaving the screen.
        cancelRequest();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_child);
        analytics = new AnalyticsTracker();
        // A missing extra gives 0, the notification panel. It is read before setupActionBarTitle
        // and bindSwitches, which both branch on it.
        mode = getIntent().getIntExtra("14", 0);
        setupActionBarTitle();
        uiHelper = new helpers.ActivityHelper(this);
        bindSwitches();
    }

    @Override
    protected void onDestroy() {
        cancelRequest();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes without calling cancelRequest directly; the pending request is
        // then cancelled in onDestroy.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a POST with no body to the endpoint for the type: SMS for 0, in-app for 2, email
     * otherwise. The last path segment is 1 to enable and 2 to disable; for example, type 2 with
     * status false ends the in-app path in /2. The callbacks carry type and status so that success
     * and error know which flag to confirm or restore.
     */
    private void sendNotificationStatus(final int type, boolean status) {
        uiHelper.showProgress();
        String url;
        if (type == 0) {
            url = "https://api.app.example/api/change/smsnotificationstatus/" + (!status ? "2" : "1");
        } else if (type == 2) {
            url = "https://api.app.example/api/change/appnotificationstatus/" + (!status ? "2" : "1");
        } else {
            url = "https://api.app.example/api/change/emailnotificationstatus/" + (!status ? "2" : "1");
        }
        Log.d("jamun", url);
        pendingRequest = new JsonRequest(
                Request.Method.POST,
                url,
                null,
                response -> onUpdateSuccess(type, status, response),
                (error, id, data) -> onUpdateError(type, status, error, id, data)
        );
        // The reply arrives later on onUpdateSuccess or onUpdateError through the lambdas above.
        VolleySingleton.getInstance().addToRequestQueue(pendingRequest);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The notification switches get this listener only in mode 0, and the shortcut switches
        // only in other modes, so each case runs only for its own panel.
        switch (compoundButton.getId()) {
            case R.id.id_switch_message:
                // Nothing is sent when the switch already matches the stored flag. The flag is
                // written before the request goes out, and onUpdateSuccess writes it again with
                // the same value; onUpdateError writes the old value back.
                if (b != SessionManager.getInstance().isSmsNotificationEnabled()) {
                    SessionManager.getInstance().setSmsNotificationEnabled(b);
                    sendNotificationStatus(0, b);
                }
                break;
            case R.id.id_switch_email:
                if (b != SessionManager.getInstance().isEmailNotificationEnabled()) {
                    SessionManager.getInstance().setEmailNotificationEnabled(b);
                    sendNotificationStatus(1, b);
                }
                break;
            case R.id.id_switch_in_app:
                if (b != SessionManager.getInstance().isAppNotificationEnabled()) {
                    SessionManager.getInstance().setAppNotificationEnabled(b);
                    sendNotificationStatus(2, b);
                }
                break;
            case R.id.id_switch_find_donor:
                // Compares with the in-app flag in mode 1 and the home flag otherwise, matching
                // what bindSwitches loaded. Analytics and the store are touched only on a real
                // change, and nothing is sent to the server.
                boolean isFindDonorChanged = (mode == 1) ? b != SessionManager.getInstance().isFindDonorInAppShortcutEnabled() : b != SessionManager.getInstance().isFindDonorHomeShortcutEnabled();
                if (isFindDonorChanged) {
                    if (b) analytics.trackToggleOn(this, "Find Donor", mode);
                    else analytics.trackToggleOff(this, "Find Donor", mode);
                    SessionManager.getInstance().setFindDonorShortcutEnabled(mode, b);
                }
                break;
            case R.id.id_switch_hospital:
                boolean isHospitalChanged = (mode == 1) ? b != SessionManager.getInstance().isHospitalInAppShortcutEnabled() : b != SessionManager.getInstance().isHospitalHomeShortcutEnabled();
                if (isHospitalChanged) {
                    if (b) analytics.trackToggleOn(this, "Hospitals", mode);
                    else analytics.trackToggleOff(this, "Hospitals", mode);
                    SessionManager.getInstance().setHospitalShortcutEnabled(mode, b);
                }
                break;
        }
    }
}
