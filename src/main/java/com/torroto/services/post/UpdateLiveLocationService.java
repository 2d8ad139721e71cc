package com.torroto.services.post;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.torroto.utils.myapplication.MyApplication;

public class UpdateLiveLocationService extends IntentService {
	/**
	 * Cleared in onDestroy. start() does not launch the service while this is true.
	 */
	public static boolean isRunning;

	public UpdateLiveLocationService() {
		super(UpdateLiveLocationService.class.getSimpleName());
	}

	/**
	 * Starts the service if it is not already running.
	 *
	 * @param context The launch context.
	 */
	public static void start(Context context) {
		// The flag only suppresses extra start requests. Without it, each start() call queues one
		// more onHandleIntent pass.
		if (!isRunning) {
			Intent intent = new Intent(context, UpdateLiveLocationService.class);
			context.startService(intent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRunning = false;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		checkLocationProviders();
	}

	/**
	 * Queries whether the GPS and network providers are enabled; the results are not used.
	 */
	public void checkLocationProviders() {
		LocationManager locationManager = (LocationManager) MyApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
		locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
