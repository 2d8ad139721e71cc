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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    private HttpServer site;

    @After
    public void stopSite() {
        site.stop(0);
    }

    @Test
    public void showsThePageTitleAndSendsOtherSitesOut() throws Exception {
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            byte[] page = "<html><head><title>Blood drive</title><meta name=\"description\" content=\"Give blood on Sunday\"></head><body></body></html>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        site.start();
        String url = "http://127.0.0.1:" + site.getAddress().getPort() + "/drive";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("21", url);
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.id_web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        TextView title = activity.findViewById(R.id.id_text_title);
        SignedIn.waitFor(() -> title.getText().toString().equals("Blood drive"));
        assertEquals("Blood drive", title.getText().toString());
        assertEquals("Give blood on Sunday", ((TextView) activity.findViewById(R.id.id_text_sub_title)).getText().toString());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link("https://news.example/story")));
        assertEquals("https://news.example/story", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private static WebResourceRequest link(String url) {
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
