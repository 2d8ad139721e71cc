/*
 * Launches SingleTabBrowser on a page served from a loopback HttpServer and drives it the way the
 * WebView would. Robolectric renders nothing, so loadPage calls the WebViewClient's page callbacks
 * by hand. It waits while the activity fetches the page over HTTP to fill its title and
 * description. Menu tests open the popup and click an item, then check the clipboard, toasts and
 * started activities. They also check what the static shareListener hook reported, so each run
 * sets that hook before the activity exists and clears it afterwards. Other tests call the
 * client's URL and renderer callbacks directly.
 */
package tk.quavolor.ui.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torroto.ui.activities.BrowserActivityTest;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import lib.browser.ui.core.Ids;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SingleTabBrowserTest {
    /**
     * The server listens on an ephemeral loopback port and answers every path with the same page.
     */
    private HttpServer server;
    private String url;
    private SingleTabBrowser activity;
    /**
     * action and actionUrl are written by shareListener. The tests expect 1 for copying a link and
     * 2 for sharing one.
     */
    private int action;
    private String actionUrl;

    @Before
    public void start() throws Exception {
        // A page on loopback with a title but no og:title, so the title comes from <title>.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so both "/donate" and "/donate/more" get this page.
        server.createContext("/", exchange -> {
            byte[] body = "<html><head><title>Donate blood</title><meta name=\"description\" content=\"Find a donor\"></head><body>Hello</body></html>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            // Passing the body length fixes the Content-Length, and close ends the exchange so the
            // client sees a complete response.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The port is read back from the server because port 0 let the system choose a free one.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/donate";
        // shareListener is static, so it must be set before the activity is built and reset in
        // stop to keep it from reaching later tests.
        SingleTabBrowser.shareListener = (a, pageUrl) -> {
            action = a;
            actionUrl = pageUrl;
        };
        // The URL travels in the "intentUrl" extra, and setup runs the activity through create,
        // start and resume.
        activity = Robolectric.buildActivity(SingleTabBrowser.class,
                new Intent(RuntimeEnvironment.getApplication(), SingleTabBrowser.class).putExtra("intentUrl", url)).setup().get();
    }

    @After
    public void stop() {
        SingleTabBrowser.shareListener = null;
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
    }

    /** Plays the WebView's part, which Robolectric does not render: the page starts and finishes. */
    private void loadPage() {
        WebView webView = activity.findViewById(Ids.webView);
        // This confirms the activity asked the WebView to load exactly the URL from the intent.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // onPageStarted is called by hand because the Robolectric WebView never fires it.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        TextView title = activity.findViewById(Ids.titleText);
        // "Donate blood" exists only in the server's response, so the title appears only after the
        // activity has fetched the page and posted the result back. The loop idles and sleeps for
        // up to 100 rounds of 50 ms.
        for (int i = 0; i < 100 && !"Donate blood".contentEquals(title.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }
        // onPageFinished is sent only after the title has arrived, matching the order a real load
        // would have.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
    }

    private void menuAction(int id) {
        // The menu button shows a PopupWindow, which Robolectric records so it can be fetched as
        // the latest one.
        activity.findViewById(Ids.menuButton).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Idling after the click runs any work the menu action posted, such as showing the toast.
        popup.getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsThePageTitleAndCopiesItsLink() {
        loadPage();
        assertEquals("Donate blood", ((TextView) activity.findViewById(Ids.titleText)).getText().toString());
        assertEquals("Find a donor", ((TextView) activity.findViewById(Ids.descriptionText)).getText().toString());

        menuAction(Ids.actionCopyUrl);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to Clipboard", ShadowToast.getTextOfLatestToast());
        // The copy action reports code 1 with the page URL through shareListener.
        assertEquals(1, action);
        assertEquals(url, actionUrl);
    }

    @Test
    public void sharingTheLinkWithNoAppToOpenItSaysSo() {
        loadPage();
        menuAction(Ids.actionShareUrl);

        // Robolectric has no app that can handle the share, so the activity shows this toast
        // instead of starting one. The null started activity shows it checks for a handler before
        // starting anything.
        assertEquals("Sorry! Browser not Found", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // The share action still reports code 2 even though nothing was opened.
        assertEquals(2, action);
    }

    @Test
    public void aLinkToAnotherHostOpensOutsideAndOneOnThisHostLoadsHere() {
        WebView webView = activity.findViewById(Ids.webView);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A link to another host returns true, meaning the WebView must not load it, and the
        // activity starts one with that URL as its data instead.
        assertTrue(client.shouldOverrideUrlLoading(webView, BrowserActivityTest.link("https://example.org/donors")));
        assertEquals(Uri.parse("https://example.org/donors"), shadowOf(activity).getNextStartedActivity().getData());

        // A link on the same host and port returns false, so the WebView loads it itself and no
        // outside activity is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, BrowserActivityTest.link(url + "/more")));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAfterTheSystemKilledThePageRendererLeavesTheScreen() {
        WebView webView = activity.findViewById(Ids.webView);
        // didCrash false describes a renderer the system killed rather than one that crashed.
        // Returning true tells the WebView the app has dealt with the loss, so the app is not
        // killed along with it.
        assertTrue(shadowOf(webView).getWebViewClient().onRenderProcessGone(webView, new RenderProcessGoneDetail() {
            public boolean didCrash() {
                return false;
            }

            public int rendererPriorityAtExit() {
                return WebView.RENDERER_PRIORITY_BOUND;
            }
        }));

        // Back is sent both as a key press and through onBackPressed. With the renderer gone the
        // activity must finish rather than keep the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
