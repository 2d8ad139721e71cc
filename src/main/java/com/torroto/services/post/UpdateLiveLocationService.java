package com.torroto.services.post;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationManager;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.torroto.utils.myapplication.MyApplication;
import com.torroto.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import network.RequestConfig;
import request.ApiRequest;

/**
 * Posts this device's live location to the server, started on each location fix while live
 * tracking runs and every 20 minutes by ScheduleMessageWorker.
 */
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
	 * Reads the last known location from the GPS provider, else from the network provider, among
	 * those enabled, and posts it to the server as this user's live location. Without an enabled
	 * provider, a known location or the location permission, nothing is sent.
	 */
	@SuppressLint("MissingPermission")
	public void checkLocationProviders() {
		LocationManager locationManager = (LocationManager) MyApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		Location location = null;
		try {
			if (gpsEnabled)
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null && networkEnabled)
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return;
		}
		if (location != null)
			postLocation(location);
	}

	/**
	 * Sends the location and waits on this worker thread for the server's answer or the timeout.
	 */
	private void postLocation(Location location) {
		JSONObject json = new JSONObject();
		try {
			json.put("latitude", location.getLatitude());
			json.put("longitude", location.getLongitude());
			RequestFuture<JSONObject> future = RequestFuture.newFuture();
			VolleySingleton.getInstance().addToRequestQueue(new ApiRequest(Request.Method.POST,
					"https://api.donorly.example/api/userrequest/updatelocation", json.toString(), future, future));
			future.get(RequestConfig.getInstance().getTimeout(), TimeUnit.MILLISECONDS);
		} catch (JSONException | InterruptedException | ExecutionException | TimeoutException e) {
		}
	}
}
