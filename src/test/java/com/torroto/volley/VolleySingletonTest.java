/*
 * Tests VolleySingleton against the backend the StandIn rule provides, which answers each request
 * through handlers registered per path with route. The first test sends a string request and
 * checks that its path and query reach the handler unchanged. The second loads three large
 * pictures through the shared ImageLoader and checks that its memory cache drops the oldest once
 * their byte sizes pass its limit. Volley delivers responses on the main looper, so each test
 * keeps idling that looper until a listener has run.
 */
package com.torroto.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.torroto.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class VolleySingletonTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void requestsGoToTheConfiguredBackendWithTheirPathAndQuery() throws Exception {
        // The handler echoes the path it received plus the name parameter, so the answer shows
        // exactly what reached the backend.
        standIn.backend.route("/api/echo.php", call -> call.path + "?name=" + call.param("name"));
        AtomicReference<String> answer = new AtomicReference<>();
        VolleySingleton.getInstance().addToRequestQueue(new StringRequest(Request.Method.GET,
                "http://donor-portal.example/api/echo.php?name=ravi", answer::set, error -> answer.set("error " + error)));
        // This polls for up to 100 rounds of 50 ms, about five seconds. Each round idles the main
        // looper so Volley's posted delivery can call answer::set.
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The handler builds "/api/echo.php" + "?name=" + "ravi", so a match shows both path and
        // query arrived unchanged.
        assertEquals("/api/echo.php?name=ravi", answer.get());
    }

    @Test
    public void theImageCacheIsLimitedByTheBitmapsBytes() throws Exception {
        // The picture is 1000 by 1000 pixels, encoded once as PNG, and served for every URL under
        // the uploads route.
        BufferedImage picture = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        standIn.backend.route("/api/uploads/", call -> png.toByteArray());
        ImageLoader loader = VolleySingleton.getInstance().getImageLoader();
        String[] urls = new String[3];
        for (int i = 0; i < urls.length; i++) {
            // nanoTime makes each URL new, so no picture can already be cached from an earlier run
            // or loop.
            urls[i] = "https://donor-portal.example/api/uploads/cache-" + System.nanoTime() + ".png";
            AtomicReference<Bitmap> shown = new AtomicReference<>();
            // ImageLoader first calls onResponse immediately with a null bitmap while the request
            // is pending, which is why only a non-null bitmap is recorded.
            loader.get(urls[i], new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) shown.set(response.getBitmap());
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // The test waits until the decoded bitmap is delivered before starting the next load,
            // so the three pictures enter the cache in order.
            StandIn.waitFor(() -> shown.get() != null);
            // get(url, listener) asks for no maximum size, so the bitmap is decoded at its full
            // 1000 pixel width.
            assertEquals(1000, shown.get().getWidth());
        }

        // Three pictures of 1000 x 1000 at two bytes a pixel take 6 MB, more than the 4 MB the cache
        // holds.
        assertFalse(loader.isCached(urls[0], 0, 0));
        // The 0, 0 sizes match the key that get(url, listener) used, since Volley's cache key
        // includes the requested maximum width and height. The newest picture stays while the
        // first, least recently used, was evicted.
        assertTrue(loader.isCached(urls[2], 0, 0));
    }
}
