package com.torroto.volley;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.torroto.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class VolleySingletonTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void requestsGoToTheConfiguredBackendWithTheirPathAndQuery() throws Exception {
        standIn.backend.route("/api/echo.php", call -> call.path + "?name=" + call.param("name"));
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
