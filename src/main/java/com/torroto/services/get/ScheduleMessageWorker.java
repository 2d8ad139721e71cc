package com.torroto.services.get;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.torroto.services.post.UpdateLiveLocationService;
import com.torroto.services.post.UploadMessageData;

import h1.a_2;
import h1.g_2;
import h1.i_2;
import h1.n_2;

import java.util.concurrent.TimeUnit;

/**
 * One worker class serves both jobs; the int under input key "14" decides which task doWork runs.
 */
public class ScheduleMessageWorker extends Worker {

    public ScheduleMessageWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static void cancelWork(@NonNull Context context, String tag) {
        n_2.f(context).a(tag);
    }

    /**
     * Only states 3 and 4 schedule anything. The state is passed on as input "14" so doWork picks
     * the matching task.
     */
    public static void scheduleWork(@NonNull Context context, int state) {
        switch (state) {
            case 3:
                // Any work under the same tag is cancelled before the new request is queued.
                cancelWork(context, "WORKER_UPLOAD_MESSAGE");
                a_2 constraints = new a_2.a_3()
                        .b(NetworkType.CONNECTED).a();
                // Linear backoff from 10 000 ms means each retry waits 10 s longer than the one
                // before.
                g_2 oneTimeWorkRequest = new g_2.a_2(ScheduleMessageWorker.class)
                        .j(constraints)
                        .i(BackoffPolicy.LINEAR,
                                10000L,
                                TimeUnit.MILLISECONDS)
                        .a("WORKER_UPLOAD_MESSAGE")
                        .l(new Data.Builder().e("14", state).a())
                        .b();
                // REPLACE cancels any pending unique work with this name and queues the new
                // request in its place.
                n_2.f(context).d(
                        "WORKER_UPLOAD_MESSAGE",
                        ExistingWorkPolicy.REPLACE,
                        oneTimeWorkRequest);
                break;
            case 4:
                cancelWork(context, "WORKER_SHARE_LOCATION");
                a_2 constraints1 = new a_2.a_3()
                        .c(true)
                        .b(NetworkType.CONNECTED).a();
                i_2 ob = new i_2.a_2(ScheduleMessageWorker.class,
                        20L,
                        TimeUnit.MINUTES)
                        .j(constraints1)
                        .i(BackoffPolicy.LINEAR,
                                10000L,
                                TimeUnit.MILLISECONDS)
                        .a("WORKER_SHARE_LOCATION")
                        .l(new Data.Builder().e("14", state).a())
                        .b();
                n_2.f(context).b(
                        ob
                );
                break;
        }
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // A missing key gives -1, which matches no case, so the work ends without doing anything.
        int actionType = getInputData().getInt("14", -1);
        switch (actionType) {
            case 3:
                UploadMessageData uploadMessageData = new UploadMessageData();
                uploadMessageData.uploadPendingMessages();
                break;
            case 4:
                UpdateLiveLocationService updateLiveLocationService = new UpdateLiveLocationService();
                updateLiveLocationService.checkLocationProviders();
                break;
        }
        return ListenableWorker.Result.c();
    }
}
