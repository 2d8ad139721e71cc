package com.torroto.ui.activities;

import com.torroto.volley.VolleySingleton;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torroto.jetpack.entities.PlacesModel;
import com.torroto.jetpack.entities.ProfileModel;

import org.junit.rules.ExternalResource;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;
import session.SessionManager;

/**
 * For the request screens' tests: the backend stand-in on a free port, the app pointed at it, and
 * a user (Asha Rao, A+, +91 9876543210) signed into the session.
 */
public class RequestStandIn extends ExternalResource {

    public BackendServer backend;
    public Store.User user;

    @Override
    protected void before() throws Throwable {
        backend = BackendServer.start(0);
        System.setProperty("torroto.backend", backend.baseUrl());
        user = newUser("Asha", "Rao");
        ProfileModel profile = new ProfileModel();
        profile.setId(user.id);
        profile.setToken(user.token);
        profile.setFirst("Asha");
        profile.setLast("Rao");
        profile.setCountryCode(91);
        profile.setMobileNumber("9876543210");
        profile.setBloodGroupId(1);
        SessionManager.getInstance().saveProfile(profile);
    }

    @Override
    protected void after() {
        // Requests still queued would otherwise go on to the next test's stand-in.
        VolleySingleton.getInstance().getRequestQueue().cancelAll(request -> true);
        System.clearProperty("torroto.backend");
        backend.stop();
        // The next test opens the app's database afresh.
        try {
            java.lang.reflect.Field field = com.torroto.jetpack.room.DatabaseBuilder.class.getDeclaredField("instance");
            field.setAccessible(true);
            if (field.get(null) != null) {
                ((com.torroto.jetpack.room.DatabaseBuilder) field.get(null)).close();
            }
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Store.User newUser(String first, String last) {
        Store.User created = backend.store.newUser();
        created.token = "token-" + created.id;
        created.fields.put("profile", "{\"firstName\":\"" + first + "\",\"lastName\":\"" + last + "\"}");
        created.fields.put("username", first.toLowerCase());
        return created;
    }

    /** Posts a form to the stand-in as the given user's device would, and returns the answer. */
    public String post(Store.User as, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("userid", as.id);
        connection.setRequestProperty("token", as.token);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A hospital as the search screen hands it back (extra "13"). */
    public static Intent hospital() {
        PlacesModel place = new PlacesModel();
        place.setHospitalName("City Hospital");
        place.setHospitalId("h1");
        place.setLatitude(19.07);
        place.setLongitude(72.87);
        place.setAddressLine("12 Hill Road");
        place.setCity("Mumbai");
        place.setState("Maharashtra");
        place.setCountry("India");
        place.setPinCode("400001");
        return new Intent().putExtra("13", place);
    }

    /** Runs the main looper (its clock too) until the condition holds, for at most 5 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
