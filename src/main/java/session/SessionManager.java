package session;

import android.content.Context;
import android.content.SharedPreferences;

import com.torroto.R;

/**
 * The signed-in user's session and settings, kept in one private preferences file.
 * {@link #initialize(Context)} runs once at start-up, before any {@link #getInstance()}.
 */
public class SessionManager {

    private static final String FILE_NAME = "session";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_TOKEN = "token";
    private static final String KEY_CONSENT = "consent";

    private static SessionManager instance;

    private final Context context;
    private final SharedPreferences preferences;

    private SessionManager(Context context) {
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void initialize(Context context) {
        instance = new SessionManager(context);
    }

    public static SessionManager getInstance() {
        return instance;
    }

    public boolean hasConsent() {
        return preferences.getBoolean(KEY_CONSENT, false);
    }

    /** The store the request headers (user id, token) are read from. */
    public SharedPreferences getSessionData() {
        return preferences;
    }

    public String getPlacesApiKey() {
        return context.getString(R.string.places_api_key);
    }
}
