/*
 * Hosts a single web page opened from an intent, with a header for the page title and description,
 * a progress bar, and a popup menu to open, share or copy the starting URL. onCreate reads the
 * start URL and optional labels from intent extras, and setupWebView loads the page. Each page
 * start launches a MetadataTask, which fetches the same URL with Jsoup, reads its title and
 * description, and posts them to messageHandler so the header is filled on the main thread. Links
 * to other hosts are handed to outside apps. The static shareListener, when set, is told of each
 * menu action along with the last finished page URL.
 */
package tk.quavolor.ui.browser.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import lib.browser.ui.core.Ids;
import lib.browser.ui.core.Layouts;
import lib.browser.ui.core.Strings;
import lib.browser.ui.core.util.BrowserActionListener;
import lib.browser.ui.core.util.VersionUtils;
import lib.browser.ui.dialog.share.ShareDialog;
import toast.ToastHelper;
import utils.PopupHelper;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SingleTabBrowser extends AppCompatActivity {
    public static BrowserActionListener shareListener;
    /**
     * Bound to the main looper so that MetadataTask results can change the header views. A missing
     * title or description falls back to the starting URL, not to the page that produced the
     * message.
     */
    Handler messageHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (data.getString("intentTitle") != null) {
                titleView.setText(data.getString("intentTitle"));
            } else {
                titleView.setText(url);
            }
            if (data.getString("intentDesc") != null) {
                descriptionView.setText(data.getString("intentDesc"));
            } else {
                descriptionView.setText(url);
            }
        }
    };
    /**
     * The starting address from the intentUrl extra. It stays fixed while the user navigates, and
     * the host check, copy, share and header fallbacks all use it.
     */
    private String url;
    private PopupWindow popupWindow;
    private ProgressBar progressBar;
    private TextView descriptionView;
    private TextView titleView;
    private WebView webView;
    private boolean secureMode;
    /**
     * When true, a link whose host differs from the starting URL's host leaves the WebView for an
     * outside app.
     */
    private boolean interceptLinks = true;
    /**
     * The last URL reported by onPageFinished. It is null until the first page finishes, and it is
     * what shareListener receives.
     */
    private String pageUrl;

    // Settings
    private boolean geolocation;
    private boolean multipleWindows = true;
    private boolean builtInZoom = true;
    private boolean zoomControls;
    private boolean verticalScrollBar;
    private boolean horizontalScrollBar;

    /**
     * Only the newest task is kept. onPageStarted cancels the previous one, and a cancelled
     * AsyncTask does not reach onPostExecute, so old metadata cannot overwrite the header of a
     * newer page.
     */
    private MetadataTask metadataTask;
    private String desc;
    private String toastCopiedMessage;
    private String titleText;
    private String title;

    private void setupWebView() {
        webView = findViewById(Ids.webView);
        // Exposes JavascriptBridge to page scripts under the name Android, so a page can call
        // Android.showToast.
        if (VersionUtils.canUseJavascriptInterface()) {
            webView.addJavascriptInterface(new JavascriptBridge(this), "Android");
        }
        WebSettings settings = webView.getSettings();
        // In secure mode JavaScript is switched off below, and Safe Browsing is requested where
        // the API level allows it.
        if (secureMode) {
            if (VersionUtils.canUseRendererApi()) {
                settings.setSafeBrowsingEnabled(true);
            }
            settings.setDomStorageEnabled(true);
            settings.setDisplayZoomControls(false);
        }

        // With the field initialisers, geolocation, zoom buttons and both scroll bars are off, and
        // multiple windows and pinch zoom are on. JavaScript is enabled whenever secureMode is
        // false.
        settings.setGeolocationEnabled(geolocation);
        settings.setJavaScriptEnabled(!secureMode);
        settings.setSupportMultipleWindows(multipleWindows);
        settings.setBuiltInZoomControls(builtInZoom);
        settings.setDisplayZoomControls(zoomControls);
        webView.setVerticalScrollBarEnabled(verticalScrollBar);
        webView.setHorizontalScrollBarEnabled(horizontalScrollBar);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress bands: above 30 and below 85, the page is hidden behind a determinate
                // bar. Above 85, the bar keeps filling and the page is shown. At 30 or below, and
                // at exactly 85, the bar turns indeterminate and visibility is left alone. For
                // example, 50 hides the page at 50%, 90 shows it, and 85 leaves it as it was.
                if (progress > 30 && progress < 85) {
                    webView.setVisibility(View.GONE);
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(progress);
                } else if (progress > 85) {
                    progressBar.setIndeterminate(false);
                    progressBar.setProgress(progress);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setIndeterminate(true);
                }
            }
        });

        // Parsed once from the starting URL. shouldOverrideUrlLoading compares every later link
        // against this host, not against the current page's host.
        Uri uri = Uri.parse(url);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                pageUrl = url;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                titleView.setText(Strings.titlePlaceholder);
                descriptionView.setText(url);
                progressBar.setVisibility(View.VISIBLE);
                if (metadataTask != null) {
                    metadataTask.cancel(true);
                }
                // A fresh task is made per page because an AsyncTask instance can be executed only
                // once.
                metadataTask = new MetadataTask();
                metadataTask.execute(url);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // Returning false for a real crash leaves the default handling, which ends the
                // app's process. After the kill branch below sets webView to null, the back
                // handlers check it for null before use.
                if (VersionUtils.canUseRendererApi() && !detail.didCrash()) {
                    // Renderer was killed by the system, drop the dead WebView
                    if (webView != null) {
                        final ViewGroup wrapper = (ViewGroup) webView.getParent();
                        wrapper.removeView(webView);
                        webView.destroy();
                        webView = null;
                    }
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onSafeBrowsingHit(WebView view, WebResourceRequest request,
                                          int threatType, SafeBrowsingResponse callback) {
                if (VersionUtils.canUseSafeBrowsingResponse()) {
                    callback.backToSafety(true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (interceptLinks && request.getUrl() != null) {
                    // Example: starting at host a, a link to host a (in any letter case) loads in
                    // place. A link to host b becomes an ACTION_VIEW intent, and the WebView does
                    // not load it. If the starting URL has no host, every link leaves.
                    if (uri.getHost() != null && uri.getHost().equalsIgnoreCase(request.getUrl().getHost())) {
                        return false;
                    } else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                        startActivity(browserIntent);
                        return true;
                    }

                } else {
                    return false;
                }
            }
        });
        if (VersionUtils.canUseRendererApi()) {
            // With waivedWhenNotVisible set to true, the bound priority is dropped while the page
            // is not visible.
            webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        }
        webView.loadUrl(url);
        // Set synchronously, before onCreate reads the header text to derive its fallback labels.
        titleView.setText(Strings.titlePlaceholder);
        descriptionView.setText(url);
        findViewById(Ids.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupMenuButton() {
        findViewById(Ids.menuButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen coordinates of the menu button anchor the popup.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                Point point = new Point();
                point.x = location[0];
                point.y = location[1];
                showPopupMenu(point);
            }
        });
    }

    private void showPopupMenu(Point point) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(Layouts.popupMenu, null);
        // Kept in a field so each item's handler and onBackPressed can dismiss it.
        popupWindow = new PopupHelper().show(view, this, point);
        view.findViewById(Ids.actionShareUrl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareUrl();
                if (shareListener != null) {
                    // Each menu action reports its own code together with pageUrl, which is null
                    // if no page has finished loading.
                    shareListener.onAction(2, pageUrl);
                }
            }
        });

        view.findViewById(Ids.actionShareDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ShareDialog dialog = new ShareDialog();
                dialog.attach(SingleTabBrowser.this);
                dialog.showDialog(getSupportFragmentManager(), desc, titleText);
                if (shareListener != null) {
                    shareListener.onAction(3, pageUrl);
                }
            }
        });
        view.findViewById(Ids.actionCopyUrl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                copyUrlToClipboard();
                if (shareListener != null) {
                    shareListener.onAction(1, pageUrl);
                }
            }
        });
    }

    private void bindViews() {
        progressBar = findViewById(Ids.progressBar);
        descriptionView = findViewById(Ids.descriptionText);
        titleView = findViewById(Ids.titleText);
    }

    private void copyUrlToClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the starting URL, not pageUrl, with title as the clip label. No toast appears
        // when the clipboard service is unavailable.
        ClipData clip = ClipData.newPlainText(title, url);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            Toast.makeText(this, toastCopiedMessage, Toast.LENGTH_SHORT).show();
        }
    }

    public void shareUrl() {
        // Opens the starting URL in a viewer app through a chooser. Resolution is checked on the
        // inner intent, and a toast appears when nothing can open it.
        Intent shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Intent chooser = Intent.createChooser(shareIntent, "Share to");
        if (shareIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(chooser);
        } else {
            ToastHelper.getInstance().show(this, "Sorry! Browser not Found");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup, then steps back in page history. Only when neither
        // applies does it stop the metadata fetch, clear the cache and history, and leave.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            if (metadataTask != null) {
                metadataTask.cancel(true);
            }
            if (webView != null) {
                webView.clearCache(true);
                webView.clearHistory();
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activityBrowser);
        Intent intent = getIntent();
        // url must be read before setupWebView, which parses and loads it. bindViews must also
        // come first, because setupWebView writes the header views.
        url = intent.getStringExtra("intentUrl");
        bindViews();
        setupWebView();
        setupMenuButton();
        desc = intent.getStringExtra("intentDesc");
        toastCopiedMessage = intent.getStringExtra("intentToastCopied");
        title = intent.getStringExtra("intentTitle");
        // With no description extra, the starting URL is used. titleText is then derived from the
        // header, which still shows the placeholder set by setupWebView, so this path yields Url.
        if (desc == null) {
            desc = url;
            if (!titleView.getText().toString().startsWith(getString(Strings.titlePlaceholder))) {
                titleText = titleView.getText().toString();
            } else {
                titleText = "Url";
            }
        }

        if (toastCopiedMessage == null) {
            toastCopiedMessage = "Copied to Clipboard";
        }

        // The clipboard label fallback is derived the same way, giving URL while the header still
        // shows the placeholder.
        if (title == null) {
            if (!titleView.getText().toString().startsWith(getString(Strings.titlePlaceholder))) {
                title = "URL-" + titleView.getText().toString();
            } else {
                title = "URL";
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware back key while the page has history, so history steps happen here
        // before the activity's own back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            SingleTabBrowser.this.onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Its showToast can be called from page scripts through the Android name added in
     * setupWebView, and it shows whatever text the page passes.
     */
    public class JavascriptBridge {
        Context context;

        JavascriptBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showToast(String toast) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class MetadataTask extends AsyncTask<String, Void, String> {

        String description = null;
        String title;

        /**
         * Prefers the og:title meta tag, then the document title. description stays null when
         * there is no description meta tag. Returns a non-null marker on success and null after an
         * I/O failure, and onPostExecute uses that to skip the header update.
         */
        private String fetchMetadata(String url) {
            Document doc;
            try {
                doc = Jsoup.connect(url).get();
                Elements ogTitle = doc.select("meta[property=og:title]");
                if (!ogTitle.isEmpty()) {
                    title = ogTitle.attr("content");
                } else {
                    title = doc.title();
                }
                Elements metaDescription = doc.select("meta[name=description]");
                if (!metaDescription.isEmpty()) {
                    description = metaDescription.attr("content");
                }
                return "S";
            } catch (IOException e) {
                Log.e("Tab-Browser", String.valueOf(e.getMessage()));
            }
            return null;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread, because Jsoup's connect and get block on network I/O.
            return fetchMetadata(strings[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                // Passing the results through messageHandler keeps the header update on the main
                // looper. A null title or description there falls back to url.
                Message message = Message.obtain();
                Bundle b = new Bundle();
                b.putString("intentTitle", title);
                b.putString("intentDesc", description);
                message.setData(b);
                messageHandler.sendMessage(message);
            }
        }
    }
}
