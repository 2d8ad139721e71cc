/*
 * JUnit rule that starts a test backend before each test and returns the app to a fresh state
 * after it. before() starts the server on a free port, publishes its base URL in a system
 * property, creates a user with a token and runs the sign-in chosen by the builder methods.
 * after() cancels queued requests, removes URL recorders, stops the server, closes and forgets the
 * app database and empties the image loader. The other methods add records, users and posts on the
 * server, record request URLs, run BloodService and wait on the main looper.
 */
package com.torroto;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.torroto.jetpack.entities.BloodGroupModel;
import com.torroto.jetpack.entities.PlacesModel;
import com.torroto.jetpack.entities.ProfileModel;
import com.torroto.jetpack.room.DatabaseBuilder;
import com.torroto.service.BloodService;
import com.torroto.sharedpreferences.AppLoginSession;
import com.torroto.utils.myapplication.MyApplication;
import com.torroto.volley.VolleySingleton;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Store;
import session.SessionManager;

/**
 * The tests' backend stand-in: started on a free port with the app pointed at it, and a user with a
 * token, signed into the older login session or the main SessionManager as the test's screens need
 * ({@code new StandIn().signedIntoLoginSession()}). After the test, queued requests are cancelled,
 * the stand-in stops and the app's database is closed, so the next test starts afresh.
 */
public class StandIn extends ExternalResource {

    public BackendServer backend;
    public Store.User user;
    /**
     * Does nothing unless a signedInto method replaces it. It runs in before(), after the user
     * exists, because both sign-ins read user.id and user.token.
     */
    private Runnable signIn = () -> { };
    private final List<RequestQueue.RequestEventListener> recorders = new ArrayList<>();

    /** Has each test start with the user signed into the older login session (signIntoLoginSession). */
    public StandIn signedIntoLoginSession() {
        signIn = this::signIntoLoginSession;
        return this;
    }

    /** Has each test start with the user signed into SessionManager (signIntoSessionManager). */
    public StandIn signedIntoSessionManager() {
        signIn = this::signIntoSessionManager;
        return this;
    }

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the server pick a free port, so baseUrl() is only known after start.
        backend = BackendServer.start(0);
        System.setProperty("torroto.backend", backend.baseUrl());
        user = backend.store.newUser();
        user.token = "token-" + user.id;
        signIn.run();
    }

    @Override
    protected void after() {
        // Requests still queued would otherwise go on to the next test's stand-in.
        VolleySingleton.getInstance().getRequestQueue().cancelAll(request -> true);
        // Recorders added by recordUrls are detached, so the next test's queue does not feed this
        // test's lists.
        for (RequestQueue.RequestEventListener recorder : recorders) {
            VolleySingleton.getInstance().getRequestQueue().removeRequestEventListener(recorder);
        }
        System.clearProperty("torroto.backend");
        backend.stop();
        try {
            // The static instance field is cleared after close, so no closed database is left
            // there for the next test.
            Field field = DatabaseBuilder.class.getDeclaredField("instance");
            field.setAccessible(true);
            DatabaseBuilder database = (DatabaseBuilder) field.get(null);
            if (database != null) {
                // Opened here first: a close while a background query is still opening the file
                // deadlocks inside Room.
                database.getOpenHelper().getWritableDatabase();
                database.close();
            }
            field.set(null, null);
            // The image loader's batch of answers waits on the main looper, which the next test
            // starts afresh: left set, it would hold back every later picture.
            ImageLoader images = VolleySingleton.getInstance().getImageLoader();
            for (String name : new String[]{"mInFlightRequests", "mBatchedResponses"}) {
                Field pending = ImageLoader.class.getDeclaredField(name);
                pending.setAccessible(true);
                ((Map<?, ?>) pending.get(images)).clear();
            }
            Field batch = ImageLoader.class.getDeclaredField("mRunnable");
            batch.setAccessible(true);
            batch.set(images, null);
        } catch (ReflectiveOperationException e) {
            // A missing field or a failed access fails the test here rather than being skipped.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs the user, of blood group 1 (A+), into the older version's login session as Ravi Kumar,
     * +91 9876543210, and stores the blood groups locally.
     */
    public void signIntoLoginSession() {
        // Group id "1" matches the first BloodGroupModel stored below.
        user.fields.put("blood_group_id", "1");
        Context context = RuntimeEnvironment.getApplication();
        AppLoginSession session = new AppLoginSession(context);
        session.createUserIdSession(user.id, user.token, "secret1");
        session.createUserCredentialsSession("ravi", "Ravi", "Kumar", "ravi@example.org", "N/A", "+919876543210", "N/A", "1", "N/A");
        ArrayList<BloodGroupModel> groups = new ArrayList<>();
        String[] names = {"A+", "B+", "O+"};
        // Ids start at 1 and follow the order of names: A+ is 1, B+ is 2 and O+ is 3.
        for (int i = 0; i < names.length; i++) {
            groups.add(new BloodGroupModel(i + 1, names[i]));
        }
        MyApplication.getWritableBloodGroupDatabase().insertBlood(groups, true);
    }

    /** Signs the user into SessionManager as Asha Rao (A+, +91 9876543210) and returns the profile kept. */
    public ProfileModel signIntoSessionManager() {
        ProfileModel profile = new ProfileModel();
        // The id and token are the server user's own, so the session profile and the backend user
        // stand for the same account.
        profile.setId(user.id);
        profile.setToken(user.token);
        profile.setFirst("Asha");
        profile.setLast("Rao");
        profile.setEmail("asha@example.org");
        profile.setMobileNumber("9876543210");
        profile.setCountryCode(91);
        profile.setBloodGroupId(1);
        SessionManager.getInstance().saveProfile(profile);
        return profile;
    }

    /**
     * The URLs of the requests the app queues from now on, as the app wrote them (before they are
     * sent to the stand-in).
     */
    public List<String> recordUrls() {
        // Copy-on-write, because the queue may add to the list while the test reads it.
        List<String> urls = new CopyOnWriteArrayList<>();
        RequestQueue.RequestEventListener recorder = (request, event) -> {
            // Only REQUEST_QUEUED counts, so each request is listed once, in queue order, with the
            // URL the app built.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) urls.add(request.getUrl());
        };
        recorders.add(recorder);
        VolleySingleton.getInstance().getRequestQueue().addRequestEventListener(recorder);
        return urls;
    }

    /**
     * Runs the BloodService the screen started, as the system would (on the service's own thread),
     * with the blood groups the stand-in serves; its report reaches the screen on the main thread,
     * as a real ResultReceiver's does.
     */
    public static void runBloodService(android.app.Activity screen) {
        Intent started = null;
        // If BloodService was started more than once, the last start is the one that runs.
        for (Intent intent : shadowOf(screen).getAllStartedServices()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(BloodService.class.getName())) {
                started = intent;
            }
        }
        if (started == null) {
            throw new AssertionError("no BloodService started");
        }
        ResultReceiver report = started.getParcelableExtra("RECEIVER");
        // A ResultReceiver without a handler gets onReceiveResult on the service's thread;
        // forwarding through a main-looper Handler makes the screen's receiver run on the main
        // thread. Without an original receiver, reports are dropped.
        started.putExtra("RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (report != null) {
                    new Handler(Looper.getMainLooper()).post(() -> report.send(resultCode, resultData));
                }
            }
        });
        // onStartCommand passes the intent to the IntentService, which handles it on its own
        // worker thread.
        Robolectric.buildIntentService(BloodService.class, started).create().get().onStartCommand(started, 0, 1);
    }

    /** Adds a record of the given kind from field/value pairs. */
    public Map<String, String> add(String kind, String... pairs) {
        Map<String, String> record = new ConcurrentHashMap<>();
        // Pairs are read two at a time: add(kind, "a", "1", "b", "2") gives {a=1, b=2}. An odd
        // count throws on the last key, and a null value throws because ConcurrentHashMap refuses
        // nulls.
        for (int i = 0; i < pairs.length; i += 2) {
            record.put(pairs[i], pairs[i + 1]);
        }
        backend.store.list(kind).add(record);
        return record;
    }

    /** Another user with a token and a saved profile of the given name. */
    public Store.User newUser(String first, String last) {
        Store.User created = backend.store.newUser();
        // The token follows the same "token-" plus id form as the main user's, and the username is
        // the first name in lower case.
        created.token = "token-" + created.id;
        created.fields.put("profile", "{\"firstName\":\"" + first + "\",\"lastName\":\"" + last + "\"}");
        created.fields.put("username", first.toLowerCase());
        return created;
    }

    /** Posts a form to the stand-in as the given user's device would, and returns the answer. */
    public String post(Store.User as, String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        // setDoOutput makes the connection a POST; the userid and token headers tell the server
        // who is sending.
        connection.setDoOutput(true);
        connection.setRequestProperty("userid", as.id);
        connection.setRequestProperty("token", as.token);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws IOException for an error status (400 and above), so a refused post
        // fails the test.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** A hospital as the search screen hands it back (extra "13"). */
    public static Intent hospital() {
        // Fixed hospital fields, put under the extra key the search screen answers with.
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

    /** Runs the main looper, its clock and frames too, until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass sleeps 50 ms of real time so background threads can work, then advances the
        // paused main looper by 50 ms; 200 passes limit the wait to about 10 s.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Always idles a final 200 ms and never fails by itself: if the condition is still false
        // after 10 s the method returns anyway, so the test must check the condition itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
