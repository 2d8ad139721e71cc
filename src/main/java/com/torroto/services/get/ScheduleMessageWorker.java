/*
 * Schedules and runs two kinds of background work through WorkManager, chosen by a state number
 * that travels in the input data under "14". State 3 queues a single upload of pending messages
 * that needs a network connection, and state 4 queues a location check every 20 minutes that needs
 * a network connection and a battery that is not low. scheduleWork ignores any other state. doWork
 * reads the number back and calls UploadMessageData or UpdateLiveLocationService.
 */
package com.torroto.services.get;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.torroto.services.post.UpdateLiveLocationService;
import com.torroto.services.post.UploadMessageData;

import java.util.concurrent.TimeUnit;

public class ScheduleMessageWorker extends Worker {

    public ScheduleMessageWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Cancels every request with this tag, queued or running.
     */
    public static void cancelWork(@NonNull Context context, String tag) {
        WorkManager.getInstance(context).cancelAllWorkByTag(tag);
    }

    public static void scheduleWork(@NonNull Context context, int state) {
        switch (state) {
            case 3:
                // Removes earlier upload requests with this tag before the new one is queued under
                // the same unique name.
                cancelWork(context, "WORKER_UPLOAD_MESSAGE");
                Constraints constraints = new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED).build();
                // Linear backoff adds 10000 ms per attempt, so a retried run waits 10 s, then 20
                // s, then 30 s.
                OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(ScheduleMessageWorker.class)
                        .setConstraints(constraints)
                        .setBackoffCriteria(BackoffPolicy.LINEAR,
                                10000L,
                                TimeUnit.MILLISECONDS)
                        .addTag("WORKER_UPLOAD_MESSAGE")
                        .setInputData(new Data.Builder().putInt("14", state).build())
                        .build();
                WorkManager.getInstance(context).enqueueUniqueWork(
                        "WORKER_UPLOAD_MESSAGE",
                        ExistingWorkPolicy.REPLACE,
                        oneTimeWorkRequest);
                break;
            case 4:
                // The periodic request is queued with a plain enqueue rather than as unique work,
                // so this cancel by tag is what keeps repeated calls from adding extra periodic
                // requests.
                cancelWork(context, "WORKER_SHARE_LOCATION");
                Constraints locationConstraints = new Constraints.Builder()
                        .setRequiresBatteryNotLow(true)
                        .setRequiredNetworkType(NetworkType.CONNECTED).build();
                // A 20-minute interval is above the 15-minute minimum WorkManager allows for
                // periodic work.
                PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(ScheduleMessageWorker.class,
                        20L,
                        TimeUnit.MINUTES)
                        .setConstraints(locationConstraints)
                        .setBackoffCriteria(BackoffPolicy.LINEAR,
                                10000L,
                                TimeUnit.MILLISECONDS)
                        .addTag("WORKER_SHARE_LOCATION")
                        .setInputData(new Data.Builder().putInt("14", state).build())
                        .build();
                WorkManager.getInstance(context).enqueue(
                        periodicWorkRequest
                );
                break;
        }
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // Defaults to -1 when the key is missing, which matches no case, so the run does nothing.
        int actionType = getInputData().getInt("14", -1);
        switch (actionType) {
            case 3:
                new UploadMessageData().uploadPendingMessages();
                break;
            case 4:
                new UpdateLiveLocationService().checkLocationProviders();
                break;
        }
        // Success is returned for every action type, so a one-time run is not retried from this
        // result; periodic work still runs again at its interval.
        return ListenableWorker.Result.success();
    }
}
