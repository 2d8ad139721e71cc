/*
 * Shows the signed-in user's profile from AppLoginSession and routes its rows to other screens.
 * onCreate closes the screen when no login is finished; otherwise it wires the toolbar, the editor
 * listeners and the row clicks. onResume and the editor callbacks both refill the fields through
 * setProfile, which reads two maps from the session, joins name and address parts through join,
 * and shows string_not_given for anything left empty. Whether SessionManager reports a logged-in
 * main session decides three things: whether the change row is visible, how the blood group id is
 * named and how the photo address is built.
 */
package com.torroto.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torroto.R;
import com.torroto.activities.other.AmbassadorFormActivity;
import com.torroto.activities.other.BlogActivity;
import com.torroto.activities.other.ContactUsActivity;
import com.torroto.activities.profile.AboutUsActivity;
import com.torroto.activities.profile.fragments.ChangePasswordActivity;
import com.torroto.activities.profile.fragments.ChangeProfileActivity;
import com.torroto.sharedpreferences.AppLoginSession;
import com.torroto.utils.myapplication.MyApplication;
import com.torroto.volley.UrlEndPoints;

import java.util.HashMap;

import common.AvatarLoader;
import common.BloodGroupNames;
import session.SessionManager;

/**
 * Shows the signed-in user's profile as the login session holds it (name, contact, email, blood
 * group, address, photo), opens the profile editors (the main version's ProfileChangeActivity and
 * the older version's screens) and help screens, and signs the user out. Opened from the home (DashboardHomeActivity) and
 * from the drawer (NavigationFrag, request code 1); after a sign-out the result carries "14" = 1,
 * which tells the drawer's host to finish.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in onCreate and read again in onResume and setProfile, both for the login check and
     * for the user and address maps.
     */
    private AppLoginSession appLoginSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appLoginSession = new AppLoginSession(getApplicationContext());
        // Without a finished login the screen closes before any layout is set, so nothing below
        // runs against missing views.
        if (!appLoginSession.CheckForFinishLogin()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.id_profile_toolbar);
        toolbar.setTitle(getString(R.string.string_activity_name_profile));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The main version's editor reports a saved profile here; the session keeps the login
        // session this screen shows in step with it.
        ProfileChangeActivity.setProfileUpdateListener(profile -> setProfile());
        ProfileChangeActivity.setProfileChangeListener(profile -> setProfile());
        // Every entry is routed to onClick below, which switches on the view id, so a new row
        // needs both an id here and a case there.
        int[] entries = {R.id.id_profile_change, R.id.id_profile_edit, R.id.id_profile_change_password, R.id.id_profile_knowledge_center,
                R.id.id_profile_privacy_policy, R.id.id_profile_contact_us, R.id.id_profile_ambassador, R.id.id_profile_our_team};
        for (int entry : entries) {
            findViewById(entry).setOnClickListener(this);
        }
        // The main version's editor needs the main session's profile: a user signed in through the
        // older version only has none.
        findViewById(R.id.id_profile_change).setVisibility(SessionManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
        findViewById(R.id.id_profile_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionManager.getInstance().clear();
                // Only SessionManager's session is cleared here. The result matters only to a
                // caller that started this screen for a result; a plain startActivity caller never
                // sees it.
                setResult(RESULT_OK, new Intent().putExtra("14", 1));
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_profile_change:
                // Passes the main session's profile under extra "13". The row is hidden unless the
                // main session is logged in, so this only runs with one.
                startActivity(new Intent(this, ProfileChangeActivity.class).putExtra("13", SessionManager.getInstance().profile()));
                break;
            case R.id.id_profile_edit:
                startActivity(new Intent(this, ChangeProfileActivity.class));
                break;
            case R.id.id_profile_change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.id_profile_knowledge_center:
                // BlogActivity picks its page from the "webview_intent" value, and these two
                // string values are passed exactly as written.
                startActivity(new Intent(this, BlogActivity.class).putExtra("webview_intent", "KKNOWLEDGE_intent"));
                break;
            case R.id.id_profile_privacy_policy:
                startActivity(new Intent(this, BlogActivity.class).putExtra("webview_intent", "INTENT_CON"));
                break;
            case R.id.id_profile_contact_us:
                startActivity(new Intent(this, ContactUsActivity.class));
                break;
            case R.id.id_profile_ambassador:
                startActivity(new Intent(this, AmbassadorFormActivity.class));
                break;
            case R.id.id_profile_our_team:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every return to the screen, so changes saved in the older editors also show
        // up without the listeners.
        if (appLoginSession.CheckForFinishLogin()) {
            setProfile();
        }
    }

    private void setProfile() {
        HashMap<String, String> user = appLoginSession.LoginCredentials();
        HashMap<String, String> address = appLoginSession.getAdd();
        // FIRST_NAME "Ann" with LAST_NAME "N/A" gives "Ann". Both missing gives null, which
        // setText turns into the not-given text.
        String name = join(" ", user.get("FIRST_NAME"), user.get("LAST_NAME"));
        setText(R.id.id_profile_name, name);
        setText(R.id.id_profile_contact, user.get("PRIMARY_CONTACT"));
        setText(R.id.id_profile_email, user.get("EMAIL"));
        String blood = user.get("USER_BLOOD");
        // A main sign-in's group and picture (copied here by SessionManager.saveProfile) are read the
        // main version's way: the group's name from the app's list, the picture as a path on its API (AvatarLoader).
        boolean main = SessionManager.getInstance().isLoggedIn();
        // USER_BLOOD holds a numeric id. For a main sign-in, "3" shows "B+" from BloodGroupNames;
        // otherwise the older blood group database resolves the same id.
        setText(R.id.id_profile_blood, blood == null ? null : main ? BloodGroupNames.getInstance().getName(Integer.parseInt(blood))
                : MyApplication.getWritableBloodGroupDatabase().getBloodName(Integer.parseInt(blood)));
        // Parts go in the order street, city, state, country, pin. For example, "12 Main St",
        // "Pune", "N/A", "India", "411001" gives "12 Main St, Pune, India, 411001". The keys are
        // used exactly as spelled in the session.
        setText(R.id.id_profile_address, join(", ", address.get("ADDRESSS"), address.get("USER_CITY"),
                address.get("USER_STATE"), address.get("USER_COUNTRTY"), address.get("PIN")));
        String pic = user.get("PHOTO_URL");
        // With no photo, or "N/A", the image view keeps whatever the layout gave it.
        if (pic != null && !pic.equals("N/A")) {
            // A main sign-in's PHOTO_URL is passed on as it is, while an older one is appended to
            // URL_FOR_PROFILE_DOWN.
            AvatarLoader.load(this, main ? pic : UrlEndPoints.URL_FOR_PROFILE_DOWN + pic, findViewById(R.id.id_profile_image), R.drawable.icon_user_default);
        }
    }

    // Joins the parts that are set; "N/A" stands for a value the user has not given.
    private static String join(String separator, String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty() && !part.equals("N/A")) {
                // The separator goes only between kept parts, so skipped values never leave a
                // doubled or trailing separator.
                if (text.length() > 0) {
                    text.append(separator);
                }
                text.append(part);
            }
        }
        // Returns null rather than an empty text when nothing is kept, so the caller shows the
        // not-given text.
        return text.length() > 0 ? text.toString() : null;
    }

    private void setText(int id, String value) {
        ((TextView) findViewById(id)).setText(value != null ? value : getString(R.string.string_not_given));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
