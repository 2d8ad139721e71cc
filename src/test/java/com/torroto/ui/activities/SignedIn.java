package com.torroto.ui.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torroto.jetpack.entities.ProfileModel;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import com.torroto.volley.VolleySingleton;

import backend.BackendServer;
import backend.Store;
import session.SessionManager;

/**
 * For the main version's drawer screens: the backend stand-in on a free port, the app pointed at
 * it, and a user (Asha Rao, +91 9876543210) signed into SessionManager.
 */
public class SignedIn extends ExternalResource {

    public BackendServer backend;
    public Store.User user;
    public ProfileModel profile;

    @Override
    protected void before() throws Throwable {
        backend = BackendServer.start(0);
        System.setProperty("torroto.backend", backend.baseUrl());
        user = backend.store.newUser();
        user.token = "token-" + user.id;
        profile = new ProfileModel();
        profile.setId(user.id);
        profile.setToken(user.token);
        profile.setFirst("Asha");
        profile.setLast("Rao");
        profile.setEmail("asha@example.org");
        profile.setMobileNumber("9876543210");
        profile.setCountryCode(91);
        SessionManager.getInstance().saveProfile(profile);
    }

    @Override
    protected void after() {
        // Requests still queued would otherwise go on to the next test's stand-in.
        VolleySingleton.getInstance().getRequestQueue().cancelAll(request -> true);
        System.clearProperty("torroto.backend");
        backend.stop();
    }

    /** Runs the main looper until the condition holds, for at most 5 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
