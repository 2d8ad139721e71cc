package com.torroto.services.post;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torroto.jetpack.entities.FileModel;

import utils.ValidationUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import json.JsonHelper;

import com.torroto.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import receiver.ServiceResultReceiver;

import model.RequestHeader;

import toast.ToastHelper;

/**
 * Uploads story files one by one as multipart PUT requests and reports each file's state through
 * the ResultReceiver. The queue is static, so files that start() adds during a run are picked up
 * by the running instance.
 */
public class UploadStoryData extends IntentService {

	private String storyId;
	private ResultReceiver resultReceiver;
	private static Intent syncIntent;
	public static boolean isRunning;
	private Bundle bundle;
	/**
	 * cancelledIndex of -1 means nothing is cancelled. Any other value is compared against queue
	 * positions.
	 */
	private int currentIndex, cancelledIndex = -1;
	private static ArrayList<FileModel> pendingFiles;
	private HttpURLConnection connection;

	public UploadStoryData() {
		super(UploadStoryData.class.getSimpleName());
	}

	/**
	 * Handles "br_feed_service" broadcasts. Job type 3 appends a file to the queue. Any other type
	 * gives the file at position "22" action 3, and drops the connection if that file is uploading
	 * now. A cancel without a "22" extra means position 0.
	 */
	BroadcastReceiver feedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ValidationUtils.isValid(intent)) {
				int jobType = intent.getIntExtra("14", 0);

				if (jobType == 3) {
					FileModel fileModel = intent.getParcelableExtra("13");
					UploadStoryData.pendingFiles.add(fileModel);
				} else {
					cancelledIndex = intent.getIntExtra("22", 0);
					pendingFiles.get(cancelledIndex).setActionType(3);
					if (currentIndex == cancelledIndex)
						connection.disconnect();
				}
			}
		}
	};

	/**
	 * Updates the progress data with given progress and speed.
	 *
	 * @param progress   The current files progress.
	 * @param tempSpeed  The current upload speed.
	 * @param fileModel  The file whose progress is updated.
	 */
	private void updateProgress(double progress, double tempSpeed, FileModel fileModel) {
		// Values are in KB, and values of 1024 or more are divided by 1024. Example: progress 2048
		// shows "2.00 Mb", and setProgress receives 2.
		String suffix_progress = " Kbps";
		String suffix_speed = " Kbps";

		if (progress >= 1024)  {
			progress = progress / 1024;
			suffix_progress = " Mb";
		}

		fileModel.setProgress((int) progress);
		fileModel.setProgressData(String.format("%.2f", progress) + suffix_progress);

		if (tempSpeed >= 1024) {
			tempSpeed = tempSpeed / 1024;
			suffix_speed = " Mb";
		}

		fileModel.setSpeed(String.format("%.2f", tempSpeed) + suffix_speed);
	}

	public static void stop(Context context) {
		if (ValidationUtils.isValid(syncIntent)) {
			context.stopService(syncIntent);
			syncIntent = null;
		}
	}

	public static void start(Context context, String storyId, ArrayList<FileModel> files, ServiceResultReceiver resultReceiver) {

		// The list is recreated only when it is null or empty, so files added during an active run
		// join the same queue.
		if (ValidationUtils.isNullOrEmpty(UploadStoryData.pendingFiles)) {
			UploadStoryData.pendingFiles = new ArrayList<>();
		}

		UploadStoryData.pendingFiles.addAll(files);
		// During a run, only the queue grows. The running instance keeps its own storyId and
		// receiver.
		if (!isRunning) {
			syncIntent = new Intent(Intent.ACTION_SYNC, null, context, UploadStoryData.class)
					.putExtra("1", storyId)
					.putExtra("17", resultReceiver)
					.putParcelableArrayListExtra("12", files);
			context.startService(syncIntent);
		}
	}

	/**
	 * Executes the upload request.<br>
	 * Sends the multipart PUT request to the server that uploads the file.<br>
	 * Notifies progress receiver for updating progress bar.
	 *
	 * @param file      {@link File} object which is to be uploaded to the server.
	 * @param fileModel The file entry whose progress is reported.
	 * @param pos       The position of the file in the queue.
	 * @return json response string if file got uploaded properly.
	 */
	private String postFile(File file, FileModel fileModel, int pos) {
		DataOutputStream output;
		FileInputStream fileInputStream;
		int bytesRead, bytesAvailable, bufferSize;
		byte[] buffer;
		long postContentLength, fileLength;
		final String startedBoundary = "--", lineEnd = "\r\n", boundary = "---------------------------boundary";
		String response = null;

		HttpURLConnection.setFollowRedirects(false);
		try {
			connection = (HttpURLConnection) new URL(VolleySingleton.rewriteUrl("https://api.donorly.example/api/userrequest/uploadstoryimage/" + storyId)).openConnection();
			connection.setRequestMethod("PUT");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			// This closing delimiter follows the file bytes. Its length is counted into fileLength
			// so that the fixed streaming length covers it.
			final String endBoundary = lineEnd + startedBoundary + boundary + startedBoundary + lineEnd;

			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			for (RequestHeader header : VolleySingleton.getInstance().getHeaders()) {
				connection.setRequestProperty(header.getName(), header.getValue());
			}

			String metadata = startedBoundary + boundary + lineEnd + "Content-Disposition: form-data; name=\"metadata\"" + lineEnd + lineEnd + lineEnd;

			fileLength = file.length() + endBoundary.length();

			String dataMetaDataSet = metadata + "-----------------------------boundary" + lineEnd +
					"Content-Disposition: form-data; name=Image" + "; filename=\"" + file.getName() + "\"" + lineEnd +
					"Content-Type: application/octet-stream" + lineEnd +
					"Content-Transfer-Encoding: binary" + lineEnd +
					"Content-length: " + fileLength + lineEnd + lineEnd;

			// writeBytes sends one byte per char, so string length equals bytes sent. Fixed-length
			// streaming requires this exact total.
			postContentLength = dataMetaDataSet.length() + fileLength;

			connection.setRequestProperty("Content-length", "" + postContentLength);
			connection.setFixedLengthStreamingMode((int)postContentLength);
			connection.connect();

			output = new DataOutputStream(connection.getOutputStream());
			output.writeBytes(dataMetaDataSet);
			output.flush();

			fileInputStream = new FileInputStream(file);
			BufferedInputStream inputStream = new BufferedInputStream(fileInputStream);
			bytesAvailable = (int) file.length();
			// Each chunk is one two-hundredth of the file, at least one byte. Example: a 200,000-byte
			// file is read in 1,000-byte chunks.
			bufferSize = Math.max(bytesAvailable / 200, 1);
			buffer = new byte[bufferSize];

			/*
			 * Setting initial written-bytes counter to zero.
			 */
			int bytesWrite = 0;
			long tempWrittenBytes = 6;
			/*
			 * Continuing, till all the data got uploaded.
			 */
			if (fileLength <= 0) return null;
			int chunksSinceReport = 0;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
				output.flush();
				bytesWrite += bytesRead;
				// Cancellation is checked after every chunk. A null return makes uploadFile report
				// the file with action 3.
				if (pos == cancelledIndex) return null;
					// The first report comes after the sixth chunk, then one follows every fifth
					// chunk. Speed is the KB written since the previous report.
					if (chunksSinceReport > 4) {
						updateProgress(bytesWrite / 1024, (bytesWrite - tempWrittenBytes) / 1024, fileModel);
						fileModel.setActionType(5);
						bundle.putParcelable("13", fileModel);
						bundle.putInt("22", pos);
						resultReceiver.send(2, bundle);
						tempWrittenBytes = bytesWrite;
						chunksSinceReport = 0;
					}
				chunksSinceReport++;
			}

			output.writeBytes(endBoundary);
			output.flush();

			output.close();

		} catch (IOException e) {
			ToastHelper.show(e.getMessage() + " ");
			return null;
		}

		try {
			// Only the first line of the response body is kept; uploadFile parses it as JSON.
			BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String strCurrentLine = br.readLine();
			if (strCurrentLine != null) {
				response = strCurrentLine;
				br.close();
			}

		} catch (IOException ex) {
		} finally {
			if (connection != null)
				connection.disconnect();
		}

		return response;
	}

	/**
	 * Stops the running upload and clears the connection, the queue and the feed receiver.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isRunning = false;

		if (connection != null)
			connection.disconnect();
		syncIntent = null;
		// The static queue is emptied, so a later start() begins with only its own files.
		pendingFiles.clear();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(feedReceiver);
	}

	/**
	 * Process the files present in the {@link UploadStoryData#pendingFiles} one by one.
	 * <p>
	 * "Upload Required" status files only get uploaded. Other files are ignored.
	 */
	private void processQueue() {

		if (!ValidationUtils.isNullOrEmpty(pendingFiles)) {
			// Iterates over a copy because the receiver can append to pendingFiles meanwhile. The
			// whole copy is removed from the queue after the pass, so a cancel finds its file at
			// the same position meanwhile. The recursive call then handles anything added during
			// the pass. The local currentIndex shadows the field, which uploadFile sets.
			ArrayList<FileModel> processedFileList = new ArrayList<>(pendingFiles);
			int currentIndex = 0;
			for (FileModel fileModel : processedFileList) {
				if (fileModel.getActionType() == 5) {
					File file = new File(fileModel.getFileUrl());
					if (file.exists())
						uploadFile(fileModel, currentIndex);
					else {
						fileModel.setProgress(0);
						fileModel.setActionType(3);
						bundle.putParcelable("13", fileModel);
						resultReceiver.send(2, bundle);
					}
				}
				currentIndex++;
				try {
					Thread.sleep(100);
				} catch (InterruptedException ignored) {

				}
			}
			pendingFiles.removeAll(processedFileList);
			cancelledIndex = -1;
			processQueue();
		} else {
			// Result code 1 tells the receiver that the queue is exhausted.
			resultReceiver.send(1, null);
		}
	}

	private void uploadFile(FileModel fileModel, int pos) {
		currentIndex = pos;
		String responseData = postFile(new File(fileModel.getFileUrl()), fileModel, pos);
		// Success requires an "image" key. Anything else, including null from postFile, falls
		// through to action 3 with progress 0.
		if (ValidationUtils.isValid(responseData)) {
			try {
				JSONObject object = new JSONObject(responseData);
				if (JsonHelper.getInstance().hasKey(object, "image")) {
					fileModel.setProgress(0);
					fileModel.setImage(object.getString("image"));
					fileModel.setThumb(object.getString("thumb"));
					fileModel.setActionType(1);
					//noinspection ConstantConditions
					fileModel.setProgressData(null);
					// A file cancelled after its bytes went out is updated locally but not
					// reported.
					if (pos == cancelledIndex) return;

					bundle.putParcelable("13", fileModel);
					resultReceiver.send(2, bundle);
					return;
				}
			} catch (JSONException e) {
			}
		}
		fileModel.setProgress(0);
		fileModel.setActionType(3);
		bundle.putParcelable("13", fileModel);
		resultReceiver.send(2, bundle);
	}


	/**
	 * Starts file uploading.<br>
	 * Receives all intent values and process them.<br>
	 * Registers the local broadcast receiver to get the data from feed service.<br>
	 * {@link UploadStoryData#processQueue()} called after intent values copied in different objects.
	 *
	 * @param intent The launch intent.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (ValidationUtils.isValid(intent)) {
			// The flag is set here rather than in start(). start() calls made before this point
			// each send an intent, and IntentService runs them one after another.
			isRunning = true;
			storyId = intent.getStringExtra("1");
			LocalBroadcastManager.getInstance(this).registerReceiver(feedReceiver, new IntentFilter("br_feed_service"));
			resultReceiver = intent.getParcelableExtra("17");
			bundle = new Bundle();
			processQueue();
		}
	}
}
