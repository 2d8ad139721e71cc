package com.torroto.services.post;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.torroto.jetpack.entities.MessageModel;
import com.torroto.services.get.ScheduleMessageWorker;
import com.torroto.utils.myapplication.MyApplication;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import repository.MessageRepository;

import request.ApiRequest;

import network.RequestConfig;
import com.torroto.volley.VolleySingleton;

import json.JsonHelper;

import toast.ToastHelper;

import utils.ValidationUtils;

import com.torroto.extra.CheckConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads stored pending messages one at a time on the IntentService worker thread. Each updated
 * message is broadcast locally with action "br_up".
 */
public class UploadMessageData extends IntentService {

	private MessageRepository messageStore;
	private Intent broadcastIntent;
	/**
	 * Set true once pending messages exist and reset when the pass ends. start() checks it so that
	 * a second upload pass is not queued.
	 */
	public static boolean isRunning;

	/**
	 * Default Constructor.<br>
	 * Initialize a worker thread for particular job.
	 */
	public UploadMessageData() {
		super(UploadMessageData.class.getSimpleName());
	}

	/**
	 * Starts the service if it is not already running.
	 *
	 * @param context The launch context.
	 */
	public static void start(Context context) {
		if (!isRunning) {
			Intent intent = new Intent(context, UploadMessageData.class);
			context.startService(intent);
		}
	}

	/**
	 * Gets all the unsynced messages from DB and uploads them to the server one by one.
	 * Without a network connection the upload is scheduled for later instead.
	 */
	public void uploadPendingMessages() {
		messageStore = new MessageRepository();
		List<MessageModel> pendingMessages = messageStore.getPendingMessages();
		// Returns before isRunning is set, so an empty queue leaves the flag unchanged.
		if (ValidationUtils.isNullOrEmpty(pendingMessages)) {
			return;
		}
		isRunning = true;
		messageStore = new MessageRepository();
		broadcastIntent = new Intent("br_up");

		// When offline, nothing is sent now. ScheduleMessageWorker is given the retry with
		// argument 3, and the messages stay pending in the store.
		if (!CheckConnection.checkConnection(MyApplication.getAppContext())) {
			ScheduleMessageWorker.scheduleWork(MyApplication.getAppContext(), 3);
		} else {
			for (MessageModel message : pendingMessages) {
				sendMessage(message);
			}
		}
		// The worker runs this pass without the service, so no onDestroy clears the flag.
		isRunning = false;
	}

	/**
	 * Uploads the given message to the server and updates the respective database copy, setting status
	 * as 1 when the server returns the message id and timestamp.
	 */
	private void sendMessage(MessageModel message) {


		JSONObject json = new JSONObject();

		try {
			json.put("requestAcceptedUID", message.getUserId());
			json.put("message", message.getMessage());
		} catch (JSONException e) {
		}

		JSONObject result = null;
		try {
			RequestFuture<JSONObject> future = RequestFuture.newFuture();
			VolleySingleton.getInstance().addToRequestQueue(new ApiRequest(Request.Method.POST, "https://api.donorly.example/api/userrequest/sendmessage", json.toString(), future, future));
			// Blocks this worker thread until Volley answers or the configured millisecond timeout
			// passes. Any failure leaves result null, and the message is skipped.
			result = future.get(RequestConfig.getInstance().getTimeout(), TimeUnit.MILLISECONDS);

		} catch (InterruptedException | ExecutionException | TimeoutException e) {
			ToastHelper.show(e.getMessage() + " ");
		}

		if (ValidationUtils.isValid(result)) {
			try {
				// A true status alone still saves and broadcasts the message. Status 1, id and
				// timestamp are set only when both keys are present.
				if (JsonHelper.getInstance().hasKey(result, "status") && result.getBoolean("status")) {
					if (JsonHelper.getInstance().hasKey(result, "messageTimeStamp") && JsonHelper.getInstance().hasKey(result, "messageId")) {
						message.setStatus(1);
						message.setMessageId(result.getString("messageId"));
						message.setTimeStamp(result.getString("messageTimeStamp"));
					}
					messageStore.updateMessage(message);
					// One intent instance is reused for every message, so extra "13" is
					// overwritten each time.
					broadcastIntent.putExtra("13", message);
					LocalBroadcastManager.getInstance(MyApplication.getAppContext()).sendBroadcast(broadcastIntent);
				}
			} catch (JSONException e) {
			}
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		uploadPendingMessages();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isRunning = false;
	}
}
