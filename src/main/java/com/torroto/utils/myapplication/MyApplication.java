/*
 * Application subclass that runs app-wide startup and exposes the running instance through static
 * accessors. onCreate updates the security provider, publishes the instance, initialises
 * SessionManager, caches the consent flag, pushes session data into the Volley request headers,
 * runs component and toast setup, and starts the Places SDK with a key read from the session. The
 * static getters and the two lazily opened databases all depend on instance having been set by
 * onCreate.
 */
package com.torroto.utils.myapplication;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.torroto.R;
import com.torroto.database.BloodGroupDatabase;
import com.torroto.database.ContactDataBase;

import appcontext.AppContextHolder;

import components.ComponentInitializer;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import androidx.multidex.MultiDex;

import com.torroto.volley.VolleySingleton;

import platform.PlatformInitializer;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import com.google.android.gms.security.ProviderInstaller;

import session.SessionManager;

import toast.ToastHelper;

public class MyApplication extends Application {

    /**
     * Returns null until onCreate has assigned instance.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    /**
     * Not synchronized and dereferences instance directly, so calling it before onCreate has run
     * throws NullPointerException.
     */
    public static Context getAppContext() {
            return instance.getApplicationContext();
    }

    public static synchronized MyApplication getApplicationInstance() {
        return instance;
    }

    private BloodGroupDatabase bloodGroupDatabase;
    private ContactDataBase contactDataBase;

    /** The older version's blood-group table, opened once. */
    public static synchronized BloodGroupDatabase getWritableBloodGroupDatabase() {
        if (instance.bloodGroupDatabase == null) {
            instance.bloodGroupDatabase = new BloodGroupDatabase(getAppContext());
        }
        return instance.bloodGroupDatabase;
    }

    /** The older version's contact table, opened once. */
    public static synchronized ContactDataBase getWritableContactDatabase() {
        // Same lazy creation under the same class-wide lock as the blood-group database.
        if (instance.contactDataBase == null) {
            instance.contactDataBase = new ContactDataBase(getAppContext());
        }
        return instance.contactDataBase;
    }

    private static MyApplication instance;

    static {
        // Runs once when the class is loaded, before onCreate, so AppCompat can inflate vector
        // drawables from resources from the first screen on.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private String openChatUserId = "";

    // Initialize appConsent to false by default
    private static boolean appConsent = false;

    public void loadConsent() {
        // Cached in a static field; isConsentGiven returns this copy, so a later consent change is
        // seen only after loadConsent is called again.
        appConsent = SessionManager.getInstance().hasConsent();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate or any other app code loads classes
        // from them.
        MultiDex.install(this);
    }

    public String getOpenChatUserId() {
        return openChatUserId;
    }

    public PlacesClient createPlacesClient() {
        return Places.createClient(this);
    }

    public boolean isConsentGiven() {
        return appConsent;
    }

    public void initRequestHeaders() {

        // Called from onCreate; later session changes reach the request headers only if this is
        // called again.
        VolleySingleton.getInstance().setSessionData((SessionManager.getInstance().getSessionData()));
    }


    public void setOpenChatUserId(String openChatUserId) {
        this.openChatUserId = openChatUserId;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Update the security provider and set up a TLSv1.2 context
        try {
            // A failure to update the provider or build the TLSv1.2 context is only printed, and
            // startup continues with the existing provider.
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        // Runs before instance is assigned, so getInstance() still returns null during this call.
        PlatformInitializer.initialize(this);
        instance = this;

        // Must come before loadConsent, initRequestHeaders and the Places key read, all of which call
        // SessionManager.getInstance().
        SessionManager.initialize(this);
        loadConsent();
        AppContextHolder.setApplication(instance);
        initRequestHeaders();
        ComponentInitializer.initialize(this);
        ToastHelper.getInstance()
                .setCoordinatorLayoutId(R.id.id_coordinator_layout);
        Places.initializeWithNewPlacesApiEnabled(getApplicationContext(), SessionManager.getInstance().getPlacesApiKey());
    }
}
