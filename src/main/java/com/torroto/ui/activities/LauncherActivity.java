package com.torroto.ui.activities;

import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.torroto.R;
import com.torroto.activities.home.DashboardHomeActivity;
import com.torroto.custom.CustomTextView;
import com.torroto.jetpack.entities.ProfileModel;
import com.torroto.openingslider.OpeningSlider;
import com.torroto.utils.myapplication.MyApplication;

import base.BaseActivity;

import callbacks.RequestCallback;

import com.torroto.extra.CheckConnection;
import utils.PermissionUtils;


import preferences.ProfileRepository;
import session.SessionManager;

import providers.LocationProvider;

import utilities.StatusBarHelper;
import utils.ValidationUtils;

/**
 * Splash screen. On the first launch (last sync time 0) it steps a progress bar through config,
 * permission, location and language steps. Otherwise it moves on after 1 s.
 */
public class LauncherActivity extends BaseActivity {
	private CustomTextView       messageText;
	private AppCompatImageView          statusImage;
	private ProgressBar                 progressBar;
	private Handler                     handler;
	private Runnable                    finishRunnable      = this::navigateNext;
	private boolean                     proceeded;
	private TextView progressText;
	private LocationProvider    locationProvider;
	private InstallReferrerClient referrerClient;

	/**
	 * Branches are checked in order, so values above 98 navigate before the >= 70 branch can add
	 * more. Each tick adds 2 every 200 ms. At exactly 38 stepping stops and runConfigStep takes
	 * over; the config step resumes at 40, so the next tick (42) runs the permission and location
	 * checks, and markReady resumes at 50 up to 100, where the next tick navigates.
	 */
	private Runnable                    progressTicker      = new Runnable() {
		@Override
		public void run() {
			int progress = progressBar.getProgress();
			if (progress > 40 && progress < 50) {
				checkPrerequisites();
			} else if (progress > 98) {
				navigateNext();
			} else if (progress >= 70) {
				progressText.setText(getString(R.string.string_label_setting));
				progressBar.setProgress(progress + 2);
				handler.postDelayed(progressTicker, 200);
			} else if (progress == 38) {
				progressText.setText(getString(R.string.string_label_config));
				runConfigStep();
			} else {
				progressBar.setProgress(progress + 2);
				handler.postDelayed(progressTicker, 200);
			}
		}
	};

	/**
	 * Configure views, default actions, etc.
	 */
	private void setupLaunch() {
		findViewById(R.id.id_linear_connection).setVisibility(View.GONE);
		findViewById(R.id.id_linear_parent).setVisibility(View.VISIBLE);
		if (CheckConnection.checkConnection(this)) {
			handler = new Handler();
			Uri uri = getIntent().getData();
			// Everything from the last "/" is kept, slash included. For example,
			// ".../dashboard/abc" stores "/abc".
			if (uri != null && uri.toString().startsWith("http://donors.example/dashboard")) {
				int index = uri.toString().lastIndexOf("/");
				String path = uri.toString().substring(index);
				SessionManager.getInstance().storeDashboardPath(path);
			}
			long lastTime = ProfileRepository.getInstance().getLastSyncTime();
			if (lastTime == 0) {
				findViewById(R.id.id_linear_progress).setVisibility(View.VISIBLE);
				handler.postDelayed(progressTicker, 200);
				progressBar.setVisibility(View.VISIBLE);
				progressText.setVisibility(View.VISIBLE);
			} else {
				handler.postDelayed(finishRunnable, 1000);
			}
		} else {
			findViewById(R.id.id_linear_connection).setVisibility(View.VISIBLE);
			findViewById(R.id.id_linear_parent).setVisibility(View.GONE);
		}
	}

	/**
	 * Navigate to next screen.
	 */
	@SuppressWarnings("unused")
	private void navigateNext() {
		// There are three routes: home when consent is given, onboarding when it has not been
		// shown yet (request 4), otherwise the access screen.
		if (MyApplication.getInstance().isConsentGiven()) {
			startActivity(new Intent(LauncherActivity.this, DashboardHomeActivity.class));
			finish();
		}else if (!ProfileRepository.getInstance().isOnboardingShown()){
			startActivityForResult(new Intent(LauncherActivity.this, OpeningSlider.class), 4);
		} else {
			// AccessActivity is started first, so back from the verification or information screen
			// returns to it.
			startActivity(new Intent(LauncherActivity.this, AccessActivity.class));
			if (SessionManager.getInstance().isLoggedIn()) {
				int lastScreen = SessionManager.getInstance().getLastScreen();
				ProfileModel profile = new ProfileModel();
				profile.setToken(SessionManager.getInstance().getToken());
				profile.setId(SessionManager.getInstance().getUserId());
				profile.setMobileNumber(SessionManager.getInstance().getMobileNumber());
				profile.setCountryCode(SessionManager.getInstance().getCountryCode());
				Intent intent;
				// A last screen of 10, which VerificationActivity records, goes back there. Every other
				// value goes to InformationActivity.
				if (lastScreen == 10) {
					intent = new Intent(this, VerificationActivity.class);
				} else {
					intent = new Intent(this, InformationActivity.class);
				}
				intent.putExtra("13", profile);
				startActivity(intent);
			}
			finish();
		}
	}

	/**
	 * Trigger when user actions on retry button from the no network
	 * layout.
	 *
	 * @param view : {@code View}
	 */
	@SuppressWarnings("unused")
	private void onRetry(View view) {
		setupLaunch();
	}

	/**
	 * Called when the location settings check succeeds.
	 *
	 * @param locationSettingsResponse : {@code LocationSettingsResponse}
	 */
	@SuppressWarnings("unused")
	private void onLocationSuccess(LocationSettingsResponse locationSettingsResponse) {
		// GPS is enabled, continue the launch.
		if (!proceeded) {
			markReady();
		}
	}

	/**
	 * Called when the location settings check fails: asks the user
	 * to resolve it or shows the permission denied message.
	 *
	 * @param e : {@code Exception}
	 */
	private void onLocationError(Exception e) {
		// GPS is not enabled.
		ApiException apiException = (ApiException) e;
		switch (apiException.getStatusCode()) {
			case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
				// Try to enable it or cancel.
				try {
					ResolvableApiException resolvableApiException = (ResolvableApiException) e;
					resolvableApiException.startResolutionForResult(this, 2);
				} catch (IntentSender.SendIntentException sendEx) {
					Toast.makeText(this, "  " + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
			case LocationSettingsStatusCodes.CANCELED:
				showPermissionDenied();
				break;
		}
	}

	/**
	 * Util function to show the permission denied message on the
	 * no connection layout.
	 */
	private void showPermissionDenied() {
		showNoConnection();
		statusImage.setImageResource(R.drawable.icon_no_internet);
		messageText.setText("Permission Denied!\nGPS Permission is necessary for our app to work, Press the \" Try Again\" Button to Give Permission.");
	}

	/**
	 * Util function to configure and download minimal requirements.
	 */
	private void runConfigStep() {
		// Config is fetched when the app has never synced or is not initialized. Success opens the
		// language picker (request 99). Otherwise progress resumes at 40 and skips that step.
		if (ProfileRepository.getInstance().getLastSyncTime() == 0 || !ProfileRepository.getInstance().isConfigLoaded()) {
			locationProvider = new LocationProvider();
			locationProvider.fetch(this, new RequestCallback() {
				@Override
				public void onSuccess(Object data) {
					super.onSuccess(data);
					ProfileRepository.getInstance().setConfigLoaded(true);
					startActivityForResult(new Intent(LauncherActivity.this, LanguageActivity.class), 99);
				}

				@Override
				public void onError(Object data, String message) {
					super.onError(data, message);
					ProfileRepository.getInstance().setConfigLoaded(false);
					// The connection layout's retry button calls setupLaunch, which restarts the
					// launch flow.
					findViewById(R.id.id_linear_connection).setVisibility(View.VISIBLE);
					findViewById(R.id.id_linear_parent).setVisibility(View.GONE);
				}
			});
		} else {
			progressBar.setProgress(40);
			handler.postDelayed(progressTicker, 200);
		}
	}

	/**
	 * Function to trigger GPS check settings.
	 */
	private void requestLocation() {
		// Request code 121 matches the case in onRequestPermissionsResult.
		if (PermissionUtils.checkPermission(this, 121)) {
			LocationRequest mLocationRequest = LocationRequest.create();
			mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
			LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
			com.google.android.gms.tasks.Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
			task.addOnSuccessListener(this, this::onLocationSuccess);
			task.addOnFailureListener(this, this::onLocationError);
		}
	}

	/**
	 * Util function to show no connection layout.
	 */
	private void showNoConnection() {
		StatusBarHelper.setStatusBarColor(this, R.color.colorPrimary);
		findViewById(R.id.id_linear_parent).setVisibility(View.GONE);
		findViewById(R.id.id_linear_connection).setVisibility(View.VISIBLE);
	}

	/**
	 * Function to mark network check complete.
	 */
	public void markReady() {
		// Set first, so a later success or resolution callback does not start a second ticker.
		proceeded = true;
		StatusBarHelper.setStatusBarColor(this, R.color.colorMainLauncher);
		statusImage.setVisibility(View.GONE);
		findViewById(R.id.id_linear_parent).setVisibility(View.VISIBLE);
		ProfileRepository.getInstance().markLaunchComplete();
		// Progress resumes from 50. After 10 ticks it reaches 70 and the label changes.
		progressBar.setProgress(50);
		handler.postDelayed(progressTicker, 200);
	}

	/**
	 * Utility function to bind retry button and capture click
	 * event to check preconditions again.
	 */
	public void setupRetryButton() {
		View retryButton = findViewById(R.id.id_button_try_again);
		retryButton.setOnClickListener(this::onRetry);
	}

	/**
	 * Bind view IDs into the specific instances.
	 */
	public void bindViews() {
		messageText = findViewById(R.id.id_text_content);
		progressText = findViewById(R.id.id_text_progress);
		statusImage = findViewById(R.id.id_image);
		progressBar = findViewById(R.id.id_progress_bar);
		referrerClient = InstallReferrerClient.newBuilder(this).build();
		referrerClient.startConnection(new InstallReferrerStateListener() {
			@Override
			public void onInstallReferrerSetupFinished(int responseCode) {
				if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
					try {
						ReferrerDetails response = referrerClient.getInstallReferrer();
						// The connection ends right after reading. onDestroy ends it only if it is
						// still ready.
						referrerClient.endConnection();
						// "referral_code=" is 14 characters, so "referral_code=AB12" stores
						// "AB12".
						if (ValidationUtils.isValid(response.getInstallReferrer()) && response.getInstallReferrer().startsWith("referral_code=")) {
							SessionManager.getInstance().saveReferralCode(response.getInstallReferrer().substring(14));
						}
					} catch (RemoteException ignored) {
					}
				}
			}

			@Override
			public void onInstallReferrerServiceDisconnected() {
			}
		});
	}

	/**
	 * Helper method to ensure proper steps for initialization
	 * i.e. Network and Location Services.
	 */
	public void checkPrerequisites() {
		if (CheckConnection.checkConnection(this)) {
			if (PermissionUtils.checkPermission(this, 121)) {
				MyApplication.getInstance().loadConsent();
				requestLocation();
			}
		} else {
			showNoConnection();
			statusImage.setImageResource(R.drawable.no_internet);
			messageText.setText(R.string.string_launcher_no_internet);
		}
	}

	@Override
	public void releaseResources() {
		// handler is null when there was no network at setupLaunch.
		if (handler != null) {
			handler.removeCallbacks(finishRunnable);
			handler.removeCallbacks(progressTicker);
		}
		if (locationProvider != null) {
			locationProvider.cancel();
		}
	}

	/**
	 * Handles the results of the location resolution, language
	 * selection and onboarding screens.
	 *
	 * @param requestCode : {@code int}
	 * @param resultCode  : {@code int}
	 * @param data        : {@code Intent}
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean resultOk = resultCode == RESULT_OK;
		switch (requestCode) {
			case 2:
				if (resultOk) {
					if (!proceeded) {
						markReady();
					}
				} else {
					showPermissionDenied();
				}
				break;
			case 99:
				if (resultOk) {
					ProfileRepository.getInstance().markLaunchComplete();
					if (progressBar != null) {
						progressBar.setProgress(40);
					} else {
						progressBar = findViewById(R.id.id_progress_bar);
					}
					handler.postDelayed(progressTicker, 200);
				}
				break;
			case 4:
				// Onboarding routes again whatever its result code.
				navigateNext();
				break;
		}
	}

	/**
	 * Override default back method to release resources.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Pending runnables are removed so navigateNext cannot fire after leaving.
		releaseResources();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launcher);
		// Views must be bound before setupLaunch, because it and the ticker use progressBar and
		// progressText.
		bindViews();
		setupRetryButton();
		setupLaunch();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (referrerClient != null && referrerClient.isReady()) {
			referrerClient.endConnection();
		}
	}

	/**
	 * Function to handle permission result and take necessary
	 * action.
	 *
	 * @param requestCode  : {@code int}
	 * @param permissions  : {@code String[]}
	 * @param grantResults : {@code int[]}
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 121: {
				// Prerequisites are rechecked only when every requested permission was granted.
				boolean isAllGranted = PermissionUtils.allGranted(grantResults);
				if (isAllGranted) {
					checkPrerequisites();
				} else {
					showPermissionDenied();
				}
			}
			break;
		}
	}
}
