/*
 * Wraps one private SharedPreferences file in a process-wide singleton. initialize builds it from
 * the application context, and getInstance returns it, or null before then. The profile is stored
 * as Gson JSON under one key, and its id and token are copied under their own keys so request code
 * can read them directly from the preferences. Every write uses apply(), so later reads see the
 * change at once while the disk write happens in the background. saveProfile and clear also update
 * AppLoginSession, and consent changes reach MyApplication through refresh.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.torroto.R;
import com.torroto.jetpack.entities.ProfileModel;
import com.torroto.sharedpreferences.AppLoginSession;
import com.torroto.utils.myapplication.MyApplication;

import java.util.HashMap;

/**
 * The signed-in user's session and settings, kept in one private preferences file.
 * {@link #initialize(Context)} runs once at start-up, before any {@link #getInstance()}.
 */
public class SessionManager {

    private static final String FILE_NAME = "session";
    /**
     * Public so that code reading getSessionData() can look up the same entries.
     */
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_TOKEN = "token";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_CONSENT = "consent";
    private static final String KEY_LAST_SCREEN = "last_screen";
    private static final String KEY_COUNTRY_ISO = "country_iso";
    private static final String KEY_REFERRAL_CODE = "referral_code";
    private static final String KEY_DASHBOARD_PATH = "dashboard_path";
    private static final String KEY_NAVIGATION_OPEN = "navigation_open";
    private static final String KEY_ANIMATE = "animate";
    private static final String KEY_SMS_NOTIFICATION = "notification_sms";
    private static final String KEY_EMAIL_NOTIFICATION = "notification_email";
    private static final String KEY_APP_NOTIFICATION = "notification_app";
    /**
     * These three are prefixes: the shortcut mode (1 or 0) or a chat user's id is appended, giving
     * keys such as "shortcut_hospital_1".
     */
    private static final String KEY_FIND_DONOR_SHORTCUT = "shortcut_find_donor_";
    private static final String KEY_HOSPITAL_SHORTCUT = "shortcut_hospital_";
    private static final String KEY_DRAFT = "draft_";
    /** Shortcut mode 1 is the in-app shortcut; any other mode the home-screen one. */
    private static final int MODE_IN_APP = 1;

    /**
     * Set by initialize; until then getInstance returns null.
     */
    private static SessionManager instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private SessionManager(Context context) {
        // Keeps the application context so that the singleton holds no activity.
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Calling it again replaces the instance; both instances work on the same preferences file.
     */
    public static synchronized void initialize(Context context) {
        instance = new SessionManager(context);
    }

    public static SessionManager getInstance() {
        return instance;
    }

    /** The stored profile; an empty one before any is saved. */
    public ProfileModel profile() {
        // Parses the JSON on every call, so each getter below gets a new object. Gson returns null
        // for a null string, and that case falls back to an empty profile.
        ProfileModel profile = gson.fromJson(preferences.getString(KEY_PROFILE, null), ProfileModel.class);
        return profile != null ? profile : new ProfileModel();
    }

    /**
     * Keeps the signed-in user's profile; its id and token sign every request. A profile with a
     * token also signs the user into the older version's login session, which the home and the
     * older screens read.
     */
    public void saveProfile(ProfileModel profile) {
        // The id and token are written beside the JSON so that isLoggedIn, getUserId and getToken
        // don't need to parse it.
        preferences.edit()
                .putString(KEY_PROFILE, gson.toJson(profile))
                .putString(KEY_USER_ID, profile.getId())
                .putString(KEY_TOKEN, profile.getToken())
                .apply();
        if (profile.getToken() != null && !profile.getToken().isEmpty()) {
            AppLoginSession older = new AppLoginSession(context);
            // The stored password, primary contact and Add_Id are read first so that they are
            // written back unchanged.
            HashMap<String, String> user = older.LoginCredentials();
            older.createUserIdSession(profile.getId(), profile.getToken(), user.get("PASSWORD"));
            // Without a mobile number the primary contact already stored is kept. Otherwise it
            // becomes "+", then the dial code, then the number, e.g. "+919876543210".
            older.createUserCredentialsSession(profile.getUsername(), profile.getFirst(), profile.getLast(), profile.getEmail(),
                    profile.getImage(), profile.getMobileNumber() == null ? user.get("PRIMARY_CONTACT") : "+" + profile.getCountryCode() + profile.getMobileNumber(),
                    user.get("Add_Id"), String.valueOf(profile.getBloodGroupId()), profile.getReferral());
            older.createAddress(profile.getAddressLine(), profile.getPinCode(), profile.getCountry(), profile.getState(), profile.getCity());
        }
    }

    /** Signs the user out of this session and of the older version's login session. */
    public void clear() {
        // Clears the whole file, including notification and shortcut settings and chat drafts, not
        // only the sign-in keys. refresh runs afterwards so the application reloads the consent
        // flag, which is now gone.
        preferences.edit().clear().apply();
        new AppLoginSession(context).Logout();
        refresh();
    }

    /** Copies the stored user's identity and contact fields into the given profile. */
    public void fillProfile(ProfileModel target) {
        // Reads the profile once so that every copied field comes from the same snapshot.
        ProfileModel profile = profile();
        target.setId(profile.getId());
        target.setToken(profile.getToken());
        target.setUsername(profile.getUsername());
        target.setFirst(profile.getFirst());
        target.setLast(profile.getLast());
        target.setEmail(profile.getEmail());
        target.setMobileNumber(profile.getMobileNumber());
        target.setCountryCode(profile.getCountryCode());
        target.setImage(profile.getImage());
    }

    /** Brings the application's consent flag up to date with the stored one. */
    public void refresh() {
        // Skipped while MyApplication has no instance.
        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().loadConsent();
        }
    }

    public boolean isLoggedIn() {
        String token = preferences.getString(KEY_TOKEN, null);
        // An empty token counts as signed out, matching saveProfile, which signs in to
        // AppLoginSession only for a non-empty token.
        return token != null && !token.isEmpty();
    }

    public String getUserId() {
        return preferences.getString(KEY_USER_ID, null);
    }

    public String getToken() {
        return preferences.getString(KEY_TOKEN, null);
    }

    /** The store the request headers (user id, token) are read from. */
    public SharedPreferences getSessionData() {
        return preferences;
    }

    /** Set once the user's profile has been submitted: the sign-up is complete. */
    public void markProfileSubmitted() {
        // Stored under the consent key, so hasConsent becomes true once the profile has been
        // submitted.
        preferences.edit().putBoolean(KEY_CONSENT, true).apply();
        refresh();
    }

    public boolean hasConsent() {
        return preferences.getBoolean(KEY_CONSENT, false);
    }

    /** The sign-up screen to resume at (10 = verification, 12 = information). */
    public void setLastScreen(int screen) {
        preferences.edit().putInt(KEY_LAST_SCREEN, screen).apply();
    }

    public int getLastScreen() {
        // 0 means no screen has been recorded.
        return preferences.getInt(KEY_LAST_SCREEN, 0);
    }

    public String getFirstName() {
        return profile().getFirst();
    }

    public String getLastName() {
        return profile().getLast();
    }

    public String getUserName() {
        return profile().getUsername();
    }

    public String getDisplayName() {
        ProfileModel profile = profile();
        // Missing parts become empty and the result is trimmed. Example: first "Ana" and last null
        // give "Ana"; if both are null the result is "", and the user name is returned instead.
        String name = ((profile.getFirst() != null ? profile.getFirst() : "") + " "
                + (profile.getLast() != null ? profile.getLast() : "")).trim();
        return name.isEmpty() ? profile.getUsername() : name;
    }

    /** The profile image's path on the image host. */
    public String getProfileImage() {
        return profile().getImage();
    }

    public String getMobileNumber() {
        return profile().getMobileNumber();
    }

    /** The dial code and number, e.g. "91 9876543210". */
    public String getFullMobileNumber() {
        ProfileModel profile = profile();
        // No "+" in front, unlike the contact number that saveProfile stores in AppLoginSession.
        return profile.getCountryCode() + " " + profile.getMobileNumber();
    }

    public int getCountryCode() {
        return profile().getCountryCode();
    }

    public int getBloodGroupId() {
        return profile().getBloodGroupId();
    }

    public double getLatitude() {
        return profile().getLatitude();
    }

    public double getLongitude() {
        return profile().getLongitude();
    }

    /** ISO code of the country of the user's current address. */
    public void setCountryIso(String iso) {
        preferences.edit().putString(KEY_COUNTRY_ISO, iso).apply();
    }

    public String getCountryIso() {
        // Null until setCountryIso has been called.
        return preferences.getString(KEY_COUNTRY_ISO, null);
    }

    /** The referral code the app was installed with. */
    public void saveReferralCode(String code) {
        preferences.edit().putString(KEY_REFERRAL_CODE, code).apply();
    }

    public String getReferralCode() {
        return preferences.getString(KEY_REFERRAL_CODE, null);
    }

    /** The dashboard path of the link the app was opened with. */
    public void storeDashboardPath(String path) {
        preferences.edit().putString(KEY_DASHBOARD_PATH, path).apply();
    }

    public boolean isNavigationOpen() {
        return preferences.getBoolean(KEY_NAVIGATION_OPEN, false);
    }

    public void setNavigationOpen(boolean open) {
        preferences.edit().putBoolean(KEY_NAVIGATION_OPEN, open).apply();
    }

    public boolean isAnimateEnabled() {
        // Animation and all three notification channels default to on until they are turned off.
        return preferences.getBoolean(KEY_ANIMATE, true);
    }

    public boolean isSmsNotificationEnabled() {
        return preferences.getBoolean(KEY_SMS_NOTIFICATION, true);
    }

    public void setSmsNotificationEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_SMS_NOTIFICATION, enabled).apply();
    }

    public boolean isEmailNotificationEnabled() {
        return preferences.getBoolean(KEY_EMAIL_NOTIFICATION, true);
    }

    public void setEmailNotificationEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_EMAIL_NOTIFICATION, enabled).apply();
    }

    public boolean isAppNotificationEnabled() {
        return preferences.getBoolean(KEY_APP_NOTIFICATION, true);
    }

    public void setAppNotificationEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_APP_NOTIFICATION, enabled).apply();
    }

    public boolean isFindDonorInAppShortcutEnabled() {
        // The in-app key ends in 1 and the home-screen key ends in 0; both default to on.
        return preferences.getBoolean(KEY_FIND_DONOR_SHORTCUT + MODE_IN_APP, true);
    }

    public boolean isFindDonorHomeShortcutEnabled() {
        return preferences.getBoolean(KEY_FIND_DONOR_SHORTCUT + 0, true);
    }

    public void setFindDonorShortcutEnabled(int mode, boolean enabled) {
        // Any mode other than 1 maps to the key suffix 0, so mode 2, for example, changes the
        // home-screen setting.
        preferences.edit().putBoolean(KEY_FIND_DONOR_SHORTCUT + (mode == MODE_IN_APP ? MODE_IN_APP : 0), enabled).apply();
    }

    public boolean isHospitalInAppShortcutEnabled() {
        return preferences.getBoolean(KEY_HOSPITAL_SHORTCUT + MODE_IN_APP, true);
    }

    public boolean isHospitalHomeShortcutEnabled() {
        return preferences.getBoolean(KEY_HOSPITAL_SHORTCUT + 0, true);
    }

    public void setHospitalShortcutEnabled(int mode, boolean enabled) {
        preferences.edit().putBoolean(KEY_HOSPITAL_SHORTCUT + (mode == MODE_IN_APP ? MODE_IN_APP : 0), enabled).apply();
    }

    /** The unsent text of the chat with the given user. */
    public String getDraft(String userId) {
        // Drafts are keyed "draft_" plus the user id; a null id gives the key "draft_null".
        return preferences.getString(KEY_DRAFT + userId, null);
    }

    public void saveDraft(String userId, String text) {
        preferences.edit().putString(KEY_DRAFT + userId, text).apply();
    }

    public void clearDraft(String userId) {
        // Removing the key makes getDraft return null again.
        preferences.edit().remove(KEY_DRAFT + userId).apply();
    }

    public String getPlacesApiKey() {
        // Read from string resources, not from the preferences, so clear leaves it in place.
        return context.getString(R.string.places_api_key);
    }
}
