/*
 * Tests BrowserActivity against a local HttpServer on a free port. The activity is opened on that
 * server's URL through extra "21". Robolectric's WebView loads nothing, so the test fires
 * onPageStarted itself. The title views are then expected to show the page's title and meta
 * description. A 404 answer leaves the loading title and the URL in place. Links are passed to
 * shouldOverrideUrlLoading through link and must start an outside activity.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torroto.R;
import com.torroto.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * Created by each test through open and stopped after it. stop(0) closes it at once, without
     * waiting for open exchanges.
     */
    private HttpServer site;

    @After
    public void stopSite() {
        site.stop(0);
    }

    /**
     * Counts answered requests, incremented once the exchange is closed, so a test can wait until
     * the server has replied at least once.
     */
    private final AtomicInteger served = new AtomicInteger();

    /** Opens the browser on a page of a local site that answers with the given status and page. */
    private BrowserActivity open(int status, String html) throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the URL.
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            byte[] page = html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            // The length sent is the UTF-8 byte count, which can differ from the string length, so
            // non-ASCII pages are sent whole.
            exchange.sendResponseHeaders(status, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
            served.incrementAndGet();
        });
        site.start();
        url = "http://127.0.0.1:" + site.getAddress().getPort() + "/drive";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("21", url);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // Kept in a field with url so the tests can reach the WebView and its client after open
        // returns.
        web = activity.findViewById(R.id.id_web_view);
        // Fires the client's page-start callback by hand, since the shadow WebView never calls it.
        // This starts whatever the activity does when a page begins.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        return activity;
    }

    private String url;
    private WebView web;

    @Test
    public void showsThePageTitleAndSendsOtherSitesOut() throws Exception {
        BrowserActivity activity = open(200, "<html><head><title>Blood drive</title><meta name=\"description\" content=\"Give blood on Sunday\"></head><body></body></html>");
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        TextView title = activity.findViewById(R.id.id_text_title);
        StandIn.waitFor(() -> title.getText().toString().equals("Blood drive"));
        assertEquals("Blood drive", title.getText().toString());
        assertEquals("Give blood on Sunday", ((TextView) activity.findViewById(R.id.id_text_sub_title)).getText().toString());

        // A true result means the WebView does not load the link itself, and the activity starts a
        // view intent for it instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("https://news.example/story")));
        assertEquals("https://news.example/story", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPageThatCannotBeReadKeepsLoadingAndItsUrl() throws Exception {
        BrowserActivity activity = open(404, "<html><head><title>Not found</title></head></html>");
        // Waits for the server's answer first, so the following second counts from after the 404
        // rather than from before the request.
        StandIn.waitFor(() -> served.get() > 0);
        // A second for a reply that should not come.
        long end = System.currentTimeMillis() + 1000;
        StandIn.waitFor(() -> System.currentTimeMillis() > end);

        assertEquals("Loading...", ((TextView) activity.findViewById(R.id.id_text_title)).getText().toString());
        assertEquals(url, ((TextView) activity.findViewById(R.id.id_text_sub_title)).getText().toString());
    }

    /** A tap on a link in the page, as the WebView hands it to its client. */
    public static WebResourceRequest link(String url) {
        // Describes a GET of the given URL in the main frame, made with a user gesture, not a
        // redirect, with no headers.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }
}
