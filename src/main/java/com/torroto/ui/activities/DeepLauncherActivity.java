/*
 * After a delayed start, checks for a connection, then reads the link that opened the activity and
 * routes it; without a connection it shows a retry panel that repeats the check at once. A
 * /dashboard link is forwarded directly with its id and location. A /post/ link first fetches the
 * request from RequestApi and then forwards its fields. Both start the screen chosen by next()
 * with the same extras and finish with RESULT_OK; any other path just finishes.
 */
package com.torroto.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torroto.R;
import com.torroto.activities.home.DashboardHomeActivity;
import com.torroto.jetpack.entities.RequestModel;
import com.torroto.sharedpreferences.AppLoginSession;

import callbacks.ItemActionListener;

import utils.ValidationUtils;

import com.torroto.extra.CheckConnection;

import repository.RequestApi;

/**
 * Shows a loading screen, waits 2 seconds, then routes the incoming link to DashboardHomeActivity.
 */
public class DeepLauncherActivity extends AppCompatActivity {
    /**
     * Created in onCreate and cleared by cancelPendingLaunch together with launchRunnable.
     */
    private Handler handler;
    Runnable launchRunnable = () -> {
        loadContent();
    };

    /**
     * Runs from the delayed runnable and again on each retry tap, swapping the two layouts so that
     * only one panel shows.
     */
    private void loadContent() {
        if (CheckConnection.checkConnection(this)) {
            findViewById(R.id.id_linear_connection).setVisibility(View.GONE);
            findViewById(R.id.id_linear_parent).setVisibility(View.VISIBLE);
            handleDeepLink();
        } else {
            findViewById(R.id.id_linear_connection).setVisibility(View.VISIBLE);
            findViewById(R.id.id_linear_parent).setVisibility(View.GONE);
            findViewById(R.id.id_button_try_again).setOnClickListener(this::onRetryClick);
        }
    }

    private void cancelPendingLaunch() {
        // Both are set to null after removal, so later calls do nothing.
        if (handler != null && launchRunnable != null) {
            handler.removeCallbacks(launchRunnable);
            handler = null;
            launchRunnable = null;
        }
    }

    /** The home, which shows the request; signed out, the launcher, which routes on to sign-in. */
    private Class<?> next() {
        return new AppLoginSession(this).CheckForFinishLogin() ? DashboardHomeActivity.class : LauncherActivity.class;
    }

    private void fetchRequest(String id) {
        new RequestApi().getRequest(id, new ItemActionListener() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                RequestModel model = (RequestModel) data;
                // Uses the same extras as the dashboard link, with the id and coordinates taken
                // from the fetched model.
                startActivity(new Intent(DeepLauncherActivity.this, next())
                        .putExtra("14", 1)
                        .putExtra("1", model.getRequestId())
                        .putExtra("22", model.getLatitude())
                        .putExtra("23", model.getLongitude()));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Object data, String message) {
                super.onError(data, message);
                // Any fetch failure shows this toast and closes without starting another screen.
                Toast.makeText(DeepLauncherActivity.this, "Request you are looking for may be close or not active!", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    private void handleDeepLink() {
        // With no data, nothing is routed and the activity stays open.
        Uri deeplink = getIntent().getData();
        if (deeplink != null) {
            // The path is appended to a fixed site root and compared with that root plus
            // /dashboard, so only a path exactly equal to /dashboard matches; /dashboard/ falls
            // through to the last branch and finishes.
            String url = "http://www.app.example" + deeplink.getPath();
            if (url.equals("http://www.app.example/dashboard")) {
                String shareLink = deeplink.getQueryParameter("source");
                String shareId = deeplink.getQueryParameter("shareUID");
                String requestId = deeplink.getQueryParameter("id");
                String latLong = deeplink.getQueryParameter("loc");
                // The coordinates stay 0 unless loc passes the location check and splits into
                // exactly two parts; for example, loc 12.5,77.3 gives latitude 12.5 and longitude
                // 77.3.
                double latitude = 0, longitude = 0;
                if (ValidationUtils.isValidLocation(latLong)) {
                    if (latLong.split(",").length == 2) {
                        latitude = Double.parseDouble(latLong.split(",")[0]);
                        longitude = Double.parseDouble(latLong.split(",")[1]);
                    }
                }
                // The share is reported with the shareUID and source parameters before forwarding.
                // requestId is passed as read, so it is null when the link has no id.
                new RequestApi().trackShare(shareId, shareLink);
                startActivity(new Intent(this, next())
                        .putExtra("14", 1)
                        .putExtra("1", requestId)
                        .putExtra("22", latitude)
                        .putExtra("23", longitude));
                setResult(RESULT_OK);
                finish();
            } else if (deeplink.getPath() != null && deeplink.getPath().startsWith("/post/")) {
                // The id is the text after "/post/", without a trailing slash. For example,
                // "/post/abc123/" and "/post/abc123" give "abc123".
                String path = deeplink.getPath();
                fetchRequest(path.endsWith("/") ? path.substring(6, path.length() - 1) : path.substring(6));
            } else finish();
        }
    }

    private void onRetryClick(View view) {
        loadContent();
    }

    @Override
    public void onBackPressed() {
        // Removes the delayed launch so that routing does not start after the user has left.
        cancelPendingLaunch();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        findViewById(R.id.id_progress_bar_deep).setVisibility(View.VISIBLE);
        handler = new Handler();
        handler.postDelayed(launchRunnable, 2000);
    }
}
