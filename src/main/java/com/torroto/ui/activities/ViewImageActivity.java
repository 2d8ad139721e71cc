/*
 * Shows the image whose address arrives in the "21" extra, full screen in a WebView, by wrapping
 * it in an HTML page with a black background that centres it. Without the extra the screen closes
 * at once. Otherwise pinch zoom is enabled with the on-screen zoom buttons hidden, and the toolbar
 * offers only an up arrow that closes the screen.
 */
package com.torroto.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.torroto.R;

import utils.ValidationUtils;

public class ViewImageActivity extends AppCompatActivity {

    private WebView webView;

    private void setupToolbar() {
        setSupportActionBar(findViewById(R.id.id_app_bar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cache is cleared after the back press has been handled. The check covers the
        // early-finish case, where webView is never assigned.
        if (ValidationUtils.isValid(webView)) {
            webView.clearCache(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imageUri = getIntent().getStringExtra("21");
        if (imageUri == null) {
            finish();
        } else {
            setContentView(R.layout.activity_view_image);
            webView = findViewById(R.id.id_web);
            WebSettings webSettings = webView.getSettings();
            webSettings.setBuiltInZoomControls(true);
            webSettings.setSupportZoom(true);
            webSettings.setDisplayZoomControls(false);
            // A table filling the page centres the image both horizontally and vertically.
            String body = "<html>\n" +
                    "<body style='background-color:black;text-align:center'>" +
                    "<table style='width: 100%;height: 100%;'><tr>" +
                    "<td style='vertical-align: middle;text-align: center;'>\n" +
                    "<img style='margin: auto' src='" + getIntent().getStringExtra("21")
                    + "'/>\n" +
                    "</td></tr></table>" +
                    "</body>\n" +
                    "</html>";
            // The markup is passed to loadData directly, padded with one space on each side.
            webView.loadData(String.format(" %s ", body), "text/html", "utf-8");
            setupToolbar();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the up arrow is handled here, and closing this way skips the cache clearing done in
        // onBackPressed.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
