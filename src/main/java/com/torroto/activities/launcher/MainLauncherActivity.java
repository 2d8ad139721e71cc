/*
 * Shows a splash screen that, when a connection check passes, starts a background service and
 * after a two-second delay routes to an onboarding, login or home screen, then finishes. Without a
 * connection it swaps to a no-internet view whose retry button runs the check again. The routing
 * Runnable is kept in a field so that onStop can cancel it and onRestart can post it again.
 * Deferred app link data is also fetched on creation, with an empty completion handler.
 */
package com.torroto.activities.launcher;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import bolts.AppLinks;

import com.facebook.applinks.AppLinkData;
import com.torroto.R;
import com.torroto.activities.home.DashboardHomeActivity;
import com.torroto.activities.log.LoginActivity;
import com.torroto.extra.CheckConnection;
import com.torroto.openingslider.OpeningSlider;
import com.torroto.openingslider.PrefManager;
import com.torroto.service.BloodService;
import com.torroto.sharedpreferences.AppLoginSession;

public class MainLauncherActivity extends AppCompatActivity {

    // Holds the splash's pending routing, dropped when the screen stops (Back and Home both stop it).
    private final Handler handler = new Handler();
    // The splash's routing once it is posted; posted again when the screen comes back.
    private Runnable routing;

    // Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_launcher);
        setDeepLinking();

        changeStatusBarColor();
        // The connection is checked here and again inside startThings, so the service start
        // depends on the second check.
        if (CheckConnection.checkConnection(this))
            startThings();
        else {
            changeStatusBarColorWithError();
            // Hides the splash content and shows the no-internet view; startThings reverses both
            // when a retry succeeds.
            findViewById(R.id.id_screent_saver_view).setVisibility(View.GONE);
            findViewById(R.id.id_no_internet_view).setVisibility(View.VISIBLE);
            findViewById(R.id.id_try_again_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkAndGo();
                }
            });
        }
    }

    private void setDeepLinking() {
        AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
        AppLinkData.fetchDeferredAppLinkData(this,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    }
                });
    }

    /**
     * Sets the normal splash colour; changeStatusBarColorWithError differs only in using the error
     * colour. Both skip devices below API 21, where setStatusBarColor does not exist.
     */
    private void changeStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect once the window draws the system bar backgrounds
            // itself.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorTextPrimary));
        }
    }

    private void changeStatusBarColorWithError() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Also reached from a successful retry, so it restores the normal status bar colour and the
     * view visibilities that the error path changed.
     */
    public void startThings() {
        if (CheckConnection.checkConnection(this))
            startService(new Intent(MainLauncherActivity.this, BloodService.class));
        changeStatusBarColor();
        findViewById(R.id.id_no_internet_view).setVisibility(View.GONE);
        findViewById(R.id.id_screent_saver_view).setVisibility(View.VISIBLE);

        // After 2000 ms, a first launch goes to OpeningSlider. Otherwise a finished login goes to
        // DashboardHomeActivity and anything else goes to LoginActivity.
        handler.postDelayed(routing = new Runnable() {
                                      @Override
                                      public void run() {
                                          // The session and the first-launch flag are read when
                                          // the delay ends, not when it is posted.
                                          AppLoginSession appLoginSession = new AppLoginSession(getApplicationContext());

                                          if (!new PrefManager(MainLauncherActivity.this).isFirstTimeLaunch()) {
                                              if (appLoginSession.CheckForFinishLogin())
                                                  startActivity(new Intent(MainLauncherActivity.this, DashboardHomeActivity.class));
                                              else
                                                  startActivity(new Intent(MainLauncherActivity.this, LoginActivity.class));
                                          } else {
                                              startActivity(new Intent(MainLauncherActivity.this, OpeningSlider.class));
                                          }

                                          // Finishing removes the splash from the back stack, so
                                          // Back on the next screen does not return here.
                                          finish();
                                      }
                                  }
                // how long the splash screen stays, in milliseconds
                , 2000);
    }

    /**
     * On another failure the no-internet view stays up and only its message text changes.
     */
    public void checkAndGo() {
        if (CheckConnection.checkConnection(this))
            startThings();
        else {
            ((TextView) findViewById(R.id.id_no_internt_content)).setText("Sorry!! Retry Again");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onStop() {
        // Leaving with Back or Home drops the pending routing, so the next screen doesn't open behind the user.
        handler.removeCallbacks(routing);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // routing is still null when startThings never ran (the offline path), so nothing is
        // posted. Otherwise the full 2000 ms delay starts over instead of resuming what was left.
        if (routing != null)
            handler.postDelayed(routing, 2000);
    }
}
