package com.torroto.volley;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VolleySingletonTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        System.setProperty("torroto.backend", backend.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("torroto.backend");
        backend.stop();
    }

    @Test
    public void requestsGoToTheConfiguredBackendWithTheirPathAndQuery() throws Exception {
        backend.route("/api/echo.php", call -> call.path + "?name=" + call.param("name"));
        AtomicReference<String> answer = new AtomicReference<>();
        VolleySingleton.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET,
                "http://donor-portal.example/api/echo.php?name=ravi", answer::set, error -> answer.set("error " + error)));
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("/api/echo.php?name=ravi", answer.get());
    }
}
