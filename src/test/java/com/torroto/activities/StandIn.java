package com.torroto.activities;

import com.torroto.volley.VolleySingleton;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.torroto.jetpack.entities.BloodGroupModel;
import com.torroto.sharedpreferences.AppLoginSession;
import com.torroto.utils.myapplication.MyApplication;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;

/**
 * For the older screens' tests: the backend stand-in on a free port, the app pointed at it, a user
 * of blood group 1 (A+) signed into the app's login session, and the blood groups stored locally.
 */
public class StandIn extends ExternalResource {

    public BackendServer backend;
    public Store.User user;

    @Override
    protected void before() throws Throwable {
        backend = BackendServer.start(0);
        System.setProperty("torroto.backend", backend.baseUrl());
        user = backend.store.newUser();
        user.token = "token-" + user.id;
        user.fields.put("blood_group_id", "1");
        Context context = RuntimeEnvironment.getApplication();
        AppLoginSession session = new AppLoginSession(context);
        session.createUserIdSession(user.id, user.token, "secret1");
        session.createUserCredentialsSession("ravi", "Ravi", "Kumar", "ravi@example.org", "N/A", "+919876543210", "N/A", "1", "N/A");
        ArrayList<BloodGroupModel> groups = new ArrayList<>();
        String[] names = {"A+", "B+", "O+"};
        for (int i = 0; i < names.length; i++) {
            BloodGroupModel group = new BloodGroupModel();
            group.setId(i + 1);
            group.setName(names[i]);
            groups.add(group);
        }
        MyApplication.getWritableBloodGroupDatabase().insertBlood(groups, true);
    }

    @Override
    protected void after() {
        // Requests still queued would otherwise go on to the next test's stand-in.
        VolleySingleton.getInstance().getRequestQueue().cancelAll(request -> true);
        System.clearProperty("torroto.backend");
        backend.stop();
    }

    /** Adds a record of the given kind from field/value pairs. */
    public Map<String, String> add(String kind, String... pairs) {
        Map<String, String> record = new ConcurrentHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            record.put(pairs[i], pairs[i + 1]);
        }
        backend.store.list(kind).add(record);
        return record;
    }

    /** Runs the main looper, frames included, until the condition holds, for at most 5 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
