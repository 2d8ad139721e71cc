/*
 * Shows the URL passed in extra "21" in a WebView and fills the toolbar title and subtitle from
 * page metadata. The metadata comes from a jsoup fetch on a background task, which posts the
 * result to a main-looper Handler. Links to other hosts are handed to an external viewer. An
 * overflow popup offers open and copy actions. Back closes the popup first, then walks the WebView
 * history, and only then leaves. Without a connection or a URL the activity finishes at once.
 */
package com.torroto.ui.activities;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torroto.R;
import com.torroto.custom.CustomTextView;

import toast.ToastHelper;
import utils.PermissionUtils;
import utils.PopupHelper;
import com.torroto.extra.CheckConnection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;

public class BrowserActivity extends AppCompatActivity {

    /**
     * This is the starting URL. It is used for the first load, the host check, the clipboard and
     * sharing, not the page currently shown.
     */
    private String url;
    private CustomTextView titleText, subtitleText;
    private WebView webView;
    /**
     * Holds only the task from the latest page start, which is the one onBackPressed cancels.
     */
    private PageMetadataTask metadataTask;
    private PopupWindow overflowPopup;

    /**
     * Builds a new popup on each tap and keeps it in overflowPopup, so onBackPressed can dismiss
     * it.
     */
    private void showOverflowMenu(View view) {
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = mInflater.inflate(R.layout.popup_browser, null);
        overflowPopup = new PopupHelper().create(popupView, this, view);
        popupView.findViewById(R.id.id_linear_open).setOnClickListener(v -> onOpenClicked(v));
        popupView.findViewById(R.id.id_linear_share_link).setOnClickListener(v -> onShareClicked(v));
        popupView.findViewById(R.id.id_linear_copy_link).setOnClickListener(v -> onCopyClicked(v));
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.id_app_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void copyLinkToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The clip label is built from the current toolbar title, while the copied value is always
        // the starting URL.
        ClipData clip = ClipData.newPlainText("Example App : " + titleText.getText().toString(), url);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Bound to the main looper so the background task can update views through it. The "title" and
     * "description" keys match those set in fetchMetadata.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle.getString("title") != null) {
                titleText.setText(bundle.getString("title"));
            } else {
                titleText.setText(url);
                subtitleText.setVisibility(View.GONE);
            }
            if (bundle.getString("description") != null) {
                subtitleText.setText(bundle.getString("description"));
            } else {
                subtitleText.setText(url);
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        ProgressBar progressBar = findViewById(R.id.id_progress_bar);
        subtitleText = findViewById(R.id.id_text_sub_title);
        titleText = findViewById(R.id.id_text_title);
        webView = findViewById(R.id.id_web_view);
        WebSettings webSettings = webView.getSettings();
        // The JavaScriptBridge is exposed to pages as "Android" only when this check returns true.
        // JavaScript itself is enabled either way.
        if (PermissionUtils.isJavascriptInterfaceSafe()) {
            webView.addJavascriptInterface(new JavaScriptBridge(this), "Android");
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress 50 makes the bar determinate at 50. Progress 90 sets 90 and reveals the
                // WebView. Progress values up to 20, and exactly 85, change nothing.
                if (progress > 20 && progress < 85) {
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(progress);
                } else if (progress > 85) {
                    progressBar.setProgress(progress);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Parsed once, so every link is compared against the starting URL's host.
        Uri uri = Uri.parse(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Stays in the WebView when the link's host starts with the starting host.
                // Otherwise the link goes to an external ACTION_VIEW handler and the load is
                // cancelled.
                if (uri.getHost() != null && request.getUrl().getHost() != null && request.getUrl().getHost().startsWith(uri.getHost())) {
                    return false;
                }
                final Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // For this one fixed page, a script hides the navbar and footer and removes
                // padding.
                if (url.equals("https://www.app.example/privacy-policy")) {
                    webView.loadUrl("javascript:(function() { " +
                            "document.getElementsByTagName('body')[0].style.padding = '0px'; " +
                            "document.getElementsByClassName('navbar-default')[0].style.display = 'none'; " +
                            "document.getElementsByClassName('footer')[0].style.display = 'none'; " +
                            "document.getElementsByClassName('container')[0].style.padding = '0px'; " +
                            "})()");
                }
                // After every finished page, the bar is hidden and id_view is shown again.
                progressBar.setVisibility(View.GONE);
                findViewById(R.id.id_view).setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
                findViewById(R.id.id_view).setVisibility(View.GONE);
                // Each page start, including redirects and in-app navigation, starts a new
                // metadata fetch for that URL.
                metadataTask = new PageMetadataTask();
                metadataTask.execute(new String[]{url});
            }
        });
        webView.loadUrl(url);
        // These placeholders stay until uiHandler receives a message.
        titleText.setText("Loading...");
        subtitleText.setText(url);
    }

    private void onOpenClicked(View view) {
        // The Open item dismisses the popup and runs shareLink.
        overflowPopup.dismiss();
        shareLink();
    }

    private void onShareClicked(View view) {
        overflowPopup.dismiss();

    }

    private void onCopyClicked(View view) {
        overflowPopup.dismiss();
        copyLinkToClipboard();
    }

    public class JavaScriptBridge {
        Context context;

        JavaScriptBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }
    }

    private void setupOverflowButton() {
        findViewById(R.id.id_image_overflow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOverflowMenu(view);
            }
        });
    }
    public void shareLink() {
        // The chooser wraps an ACTION_VIEW intent for the starting URL. The toast is shown when no
        // app can handle it.
        Intent browserLink = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Intent chooser = Intent.createChooser(browserLink, "Share to");
        if (browserLink.resolveActivity(getPackageManager()) != null) {
            startActivity(chooser);
        } else {
            ToastHelper.getInstance().show(this, "Sorry! Browser not Found");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses an open popup. Next it steps back through WebView history. Only
        // then does it leave.
        if (overflowPopup != null && overflowPopup.isShowing()) {
            overflowPopup.dismiss();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (metadataTask != null) {
                // Cancels the latest fetch, clears the cache and history, then hands back to the
                // default behaviour.
                metadataTask.cancel(true);
            }
            webView.clearCache(true);
            webView.clearHistory();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which makes the activity finish without showing a layout.
        url = getIntent().getStringExtra("21");
        if (CheckConnection.checkConnection(this) && url != null) {
            setContentView(R.layout.activity_browser);
            setupToolbar();
            setupWebView();
            setupOverflowButton();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity directly, skipping the history handling in
        // onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the page through jsoup, apart from the WebView. The title prefers og:title and
     * falls back to document.title(). The description comes only from meta name=description. On
     * IOException no message is sent, so "Loading..." and the url stay in the toolbar.
     */
    private class PageMetadataTask extends AsyncTask<String, Void, Void> {

        /**
         * Always returns null; the result reaches the UI only through uiHandler.
         */
        private Void fetchMetadata(String url) {
            try {
                Document document = Jsoup.connect(url).get();
                Element titleElement = document.selectFirst("meta[property=og:title]");
                String titleText = titleElement != null ? titleElement.attr("content") : document.title();
                Element descriptionElement = document.selectFirst("meta[name=description]");
                String descriptionText = descriptionElement != null ? descriptionElement.attr("content") : null;
                // Message.obtain reuses a pooled Message rather than allocating a new one.
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("title", titleText);
                bundle.putString("description", descriptionText);
                message.setData(bundle);
                uiHandler.sendMessage(message);
            } catch (IOException e) {

            }
            return null;
        }

        @Override
        protected Void doInBackground(String... urls) {
            // Only the first URL passed to execute is fetched.
            return fetchMetadata(urls[0]);
        }
    }
}
