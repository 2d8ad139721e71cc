/*
 * Shows one of two web pages in a WebView, chosen by the "webview_intent" extra:
 * "KKNOWLEDGE_intent" selects the knowledge center and any other value selects the privacy policy.
 * Without the extra or a connection, it shows a toast and finishes. The same extra sets the
 * toolbar title, the title restored when loading completes, whether a script hides parts of the
 * page, and which host the link filter keeps inside the view.
 */
package com.torroto.activities.other;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torroto.R;
import com.torroto.extra.CheckConnection;
import com.torroto.extra.L;

public class BlogActivity extends AppCompatActivity {

    /**
     * Read once in onCreate; later branches compare against it, which works because the layout is
     * only set when it is non-null.
     */
    String webViewIntent;
    private WebView mWebView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webViewIntent = getIntent().getStringExtra("webview_intent");

        if (webViewIntent != null && CheckConnection.checkConnection(BlogActivity.this)) {

            setContentView(R.layout.activity_blog);

            setToolBar();

            mWebView = findViewById(R.id.activity_main_webview);
            progressBar = findViewById(R.id.progressBar);
            // Tints the indeterminate drawable and starts hidden; onProgressChanged shows the bar
            // again while loading.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FF4081"), PorterDuff.Mode.MULTIPLY);
            progressBar.setVisibility(ProgressBar.GONE);

            // JavaScript must be enabled for the injected script below to run.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {

                    // The title shows "Loading..." during every progress update and is replaced by
                    // the page name at 100.
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                    setTitle("Loading...");
                    progressBar.setProgress(progress * 1);

                    if (progress == 100) {
                        setTitle(getString(webViewIntent.equals("KKNOWLEDGE_intent") ? R.string.string_activity_name_knowledge_center : R.string.string_activity_name_privacy_policy));
                        progressBar.setVisibility(ProgressBar.GONE);
                        // Only the privacy page gets the script, which removes body padding, hides
                        // the navbar and footer and zeroes the container's padding.
                        if (!webViewIntent.equals("KKNOWLEDGE_intent")) {
                            mWebView.loadUrl("javascript:(function() { document.getElementsByTagName('body')[0].style.padding = '0px';" +
                                    " document.getElementsByClassName('navbar-default')[0].style.display = 'none';" +
                                    " document.getElementsByClassName('footer')[0].style.display = 'none';" +
                                    " document.getElementsByClassName('container')[0].style.padding = '0px'; " +
                                    "})()");
                        }
                    }
                }
            });

            if (webViewIntent.equals("KKNOWLEDGE_intent")) {
                mWebView.loadUrl("http://knowledgecenter.donorhub.example/");
            } else {
                mWebView.loadUrl("http://donorhub.example/privacy-policy.php");
            }
            // Links followed after the first load go through MyAppWebViewClient's host filter.
            mWebView.setWebViewClient(new MyAppWebViewClient());
        } else {
            L.toastCon(getApplicationContext());
            finish();
        }
    }

    private void setToolBar() {
        Toolbar toolbar = findViewById(R.id.id_app_bar_blog);
        if (webViewIntent.equals("KKNOWLEDGE_intent")) {
            toolbar.setTitle(R.string.string_activity_name_knowledge_center);
        } else {
            toolbar.setTitle(getString(R.string.string_activity_name_privacy_policy));
        }
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //enabling the back button on menu bar
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the web history first and leaves the activity only when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Keeps a link inside the view only when its host ends with the current page's domain; any
     * other link is opened through an external ACTION_VIEW intent and returns true so the WebView
     * does not load it.
     */
    private class MyAppWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean check = false;
            // links without a host (mailto:, tel:) are handed to the OS
            String host = Uri.parse(url).getHost();

            if (webViewIntent.equals("KKNOWLEDGE_intent")) {

                // A suffix match, so subdomains of the knowledge-center host also stay in the
                // view.
                if (host == null || !host.endsWith("knowledgecenter.donorhub.example")) {

                    check = true;
                    // Otherwise allow the OS to handle it
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                }
            } else {
                if (host == null || !host.endsWith("donorhub.example")) {

                    check = true;
                    // Otherwise allow the OS to handle it
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().startActivity(intent);
                }
            }
            return check;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Load errors are shown as a short toast with the WebView's description.
            Toast.makeText(BlogActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
        }
    }
}
