/*
 * Opens the web page screen with different "webview_intent" extras. It checks which URL the
 * WebView loads, the action bar title, and how the WebViewClient chooses between loading a link in
 * place and handing it to another activity. Robolectric's shadow records the last loaded URL and
 * the clients set on the WebView. The test therefore calls shouldOverrideUrlLoading and
 * onProgressChanged directly instead of navigating. Without an extra, the screen must close during
 * setup.
 */
package com.torroto.activities.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torroto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BlogActivityTest {

    /**
     * The page key goes in the "webview_intent" extra of an explicit intent; the screen reads it
     * when it is created.
     */
    private BlogActivity open(String page) {
        return Robolectric.buildActivity(BlogActivity.class, new Intent(RuntimeEnvironment.getApplication(), BlogActivity.class)
                .putExtra("webview_intent", page)).setup().get();
    }

    @Test
    public void knowledgeCenterLoadsItsSiteAndSendsOtherLinksOut() {
        BlogActivity activity = open("KKNOWLEDGE_intent");
        WebView webView = activity.findViewById(R.id.activity_main_webview);
        assertEquals("http://knowledgecenter.donorhub.example/", shadowOf(webView).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.string_activity_name_knowledge_center), activity.getSupportActionBar().getTitle());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A link on the same site returns false, so the WebView loads it, and no activity is
        // started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://knowledgecenter.donorhub.example/donating-twice"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A link to another site returns true, and an activity is started whose data is exactly
        // that URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://news.example/blood"));
        assertEquals("http://news.example/blood", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void privacyPolicyKeepsItsOwnSiteInsideTheApp() {
        BlogActivity activity = open("PRIVACY_intent");
        WebView webView = activity.findViewById(R.id.activity_main_webview);
        assertEquals("http://donorhub.example/privacy-policy.php", shadowOf(webView).getLastLoadedUrl());
        // The title is only checked after the chrome client reports progress 100, the finished
        // state.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(activity.getString(R.string.string_activity_name_privacy_policy), activity.getSupportActionBar().getTitle());

        // A different page on the policy's own site must also stay inside the app.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://donorhub.example/terms.php"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutAPageTheScreenClosesAtOnce() {
        // With no extra there is no page to show. The screen must finish during setup and show the
        // no-internet string as a toast.
        BlogActivity activity = Robolectric.buildActivity(BlogActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.connection_check_no_internet), ShadowToast.getTextOfLatestToast());
    }
}
