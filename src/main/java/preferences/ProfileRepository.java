/*
 * Reads and writes the device-level settings kept in one private SharedPreferences file, from a
 * single instance tied to the application context. The recent profiles are kept as one JSON array
 * through Gson, and the other values are plain keys. Every write uses apply, so it returns at once
 * and the disk write happens in the background. updateToken also sends the push token to the
 * server through the shared Volley queue.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.torroto.R;
import com.torroto.jetpack.entities.ProfileModel;
import com.torroto.utils.myapplication.MyApplication;
import com.torroto.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import request.ApiRequest;

/**
 * What this device keeps apart from the session: the recently used profiles, the onboarding and
 * launch state, the chosen language and the push token; one private preferences file.
 */
public class ProfileRepository {

    private static final String FILE_NAME = "profile_repository";
    private static final String KEY_PROFILES = "profiles";
    private static final String KEY_ONBOARDING_SHOWN = "onboarding_shown";
    private static final String KEY_LANGUAGE_NAME = "language_name";
    private static final String KEY_LANGUAGE_ID = "language_id";
    private static final String KEY_CONFIG_LOADED = "config_loaded";
    private static final String KEY_LAST_SYNC_TIME = "last_sync_time";
    private static final String KEY_NEARBY_HOSPITAL = "nearby_hospital";
    private static final String KEY_PUSH_TOKEN = "push_token";

    private static ProfileRepository instance;

    private final Context context;
    private final SharedPreferences preferences;
    /**
     * Turns the recent profiles list into a JSON string and back, since preferences can only hold
     * simple values.
     */
    private final Gson gson = new Gson();

    private ProfileRepository(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** One per application object. */
    public static synchronized ProfileRepository getInstance() {
        Context context = MyApplication.getAppContext();
        // The instance is rebuilt when the application context changes, so it never keeps
        // preferences opened from an older context.
        if (instance == null || instance.context != context) {
            instance = new ProfileRepository(context);
        }
        return instance;
    }

    /** The recently used profiles, newest first; none when nothing is kept. */
    public ProfileModel[] getProfiles() {
        // When the key is missing, the null string makes Gson return null, which becomes an empty
        // array, so callers never get null.
        ProfileModel[] profiles = gson.fromJson(preferences.getString(KEY_PROFILES, null), ProfileModel[].class);
        return profiles != null ? profiles : new ProfileModel[0];
    }

    public void saveProfiles(List<ProfileModel> profiles) {
        // Replaces the whole stored list; getProfiles returns it in the order it was given here.
        preferences.edit().putString(KEY_PROFILES, gson.toJson(profiles)).apply();
    }

    public void clearLastUsed() {
        preferences.edit().remove(KEY_PROFILES).apply();
    }

    public boolean isOnboardingShown() {
        return preferences.getBoolean(KEY_ONBOARDING_SHOWN, false);
    }

    public void setOnboardingShown(boolean shown) {
        preferences.edit().putBoolean(KEY_ONBOARDING_SHOWN, shown).apply();
    }

    /** The native name of the chosen language; null before one is chosen. */
    public String getSavedLanguage() {
        return preferences.getString(KEY_LANGUAGE_NAME, null);
    }

    /** The id of the chosen language; -1 before one is chosen. */
    public int getSavedLanguageId() {
        return preferences.getInt(KEY_LANGUAGE_ID, -1);
    }

    public void saveLanguage(String nativeName, int id) {
        // Both values are written in one edit so the name and the id always change together.
        preferences.edit().putString(KEY_LANGUAGE_NAME, nativeName).putInt(KEY_LANGUAGE_ID, id).apply();
    }

    public boolean isConfigLoaded() {
        return preferences.getBoolean(KEY_CONFIG_LOADED, false);
    }

    public void setConfigLoaded(boolean loaded) {
        preferences.edit().putBoolean(KEY_CONFIG_LOADED, loaded).apply();
    }

    /** When the launch steps last completed, in ms; 0 = never. */
    public long getLastSyncTime() {
        return preferences.getLong(KEY_LAST_SYNC_TIME, 0);
    }

    public void markLaunchComplete() {
        // Stores the current time as wall-clock milliseconds since the epoch.
        preferences.edit().putLong(KEY_LAST_SYNC_TIME, System.currentTimeMillis()).apply();
    }

    /** The flag shown beside the nearby-hospital drawer item until it is opened; null hides it. */
    public String getNearbyHospitalFlag() {
        // A missing key gives the "new" flag from resources, so the flag shows on first run; an
        // empty stored string means it has been dismissed.
        String flag = preferences.getString(KEY_NEARBY_HOSPITAL, context.getString(R.string.string_flag_new));
        return flag.isEmpty() ? null : flag;
    }

    public void setNearbyHospitalFlag(String flag) {
        // Kept as "" for none: a removed key would bring the first-run flag back.
        preferences.edit().putString(KEY_NEARBY_HOSPITAL, flag == null ? "" : flag).apply();
    }

    /** Keeps the device's push-message token and sends it to the server, which pushes to it. */
    public void updateToken(String token) {
        // The token is saved on the device before the network call, so it is kept even if sending
        // fails.
        preferences.edit().putString(KEY_PUSH_TOKEN, token).apply();
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
        } catch (JSONException e) {
        }
        // The request is posted as a JSON body holding only the token; neither the reply nor an
        // error changes anything here.
        VolleySingleton.getInstance().addToRequestQueue(new ApiRequest(Request.Method.POST,
                "https://api.donorly.example/api/user/updatetoken", json.toString(), response -> {
                }, error -> {
                }));
    }
}
