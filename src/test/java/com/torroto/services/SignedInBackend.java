package com.torroto.services;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.torroto.jetpack.entities.ProfileModel;
import com.torroto.jetpack.room.DatabaseBuilder;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;
import session.SessionManager;

/**
 * Test support: the backend stand-in on loopback with a user signed in to it, and a way to run a
 * service's blocking work off the main thread while Volley's answers are delivered on it.
 */
public class SignedInBackend {

    public final BackendServer backend;
    public final Store.User user;

    public SignedInBackend() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("torroto.backend", backend.baseUrl());
        user = backend.store.newUser();
        user.token = "token-" + user.id;
        ProfileModel profile = new ProfileModel();
        profile.setId(user.id);
        profile.setToken(user.token);
        profile.setFirst("Ravi");
        profile.setCountryCode(91);
        SessionManager.getInstance().saveProfile(profile);
        SessionManager.getInstance().markProfileSubmitted();
        SessionManager.getInstance().refresh();
    }

    /** Stops the stand-in and closes the app's database, which the next test opens afresh. */
    public void stop() throws Exception {
        System.clearProperty("torroto.backend");
        backend.stop();
        Field field = DatabaseBuilder.class.getDeclaredField("instance");
        field.setAccessible(true);
        DatabaseBuilder database = (DatabaseBuilder) field.get(null);
        if (database != null) database.close();
        field.set(null, null);
    }

    /** The rows the query finds, "a b;c d;", read off the main thread as Room requires. */
    public static String rows(String sql, Object... args) throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> {
            StringBuilder rows = new StringBuilder();
            try (Cursor cursor = DatabaseBuilder.getInstance().query(sql, args)) {
                while (cursor.moveToNext()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++)
                        rows.append(i == 0 ? "" : " ").append(cursor.getString(i));
                    rows.append(';');
                }
            }
            return rows.toString();
        }).get();
    }

    /** Runs a database write off the main thread. */
    public static void offMain(Runnable work) throws Exception {
        Executors.newSingleThreadExecutor().submit(work).get();
    }

    /**
     * Runs the work on another thread with a looper, as a service's worker thread has, idling the
     * main looper until it ends (at most 10 s).
     */
    public static void runOffMain(Runnable work) throws InterruptedException {
        Thread thread = new Thread(() -> {
            Looper.prepare();
            work.run();
        });
        thread.start();
        waitFor(() -> !thread.isAlive());
    }

    /** Idles the main looper until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
