/*
 * Stores one outgoing chat message to u7 with status 0 and checks how it is uploaded. Online,
 * UploadMessageData sends it and rewrites the row with status 1 and the id the backend assigned.
 * With no active network, the row stays at 0 and unique work WORKER_UPLOAD_MESSAGE is enqueued.
 * The test then runs that work by hand as a ScheduleMessageWorker once the network is back. sentId
 * checks the payload the backend received and returns the id it gave the message.
 */
package com.torroto.services.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.torroto.StandIn;
import com.torroto.jetpack.entities.MessageModel;
import com.torroto.jetpack.room.DatabaseBuilder;
import com.torroto.services.OffMainThread;
import com.torroto.services.get.ScheduleMessageWorker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class UploadMessageDataTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoSessionManager();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        MessageModel message = new MessageModel();
        message.setUserId("u7");
        message.setMessage("On my way");
        message.setMessageBy(1);
        // Both tests expect this 0 to become 1 once the message has been sent.
        message.setStatus(0);
        OffMainThread.offMain(() -> DatabaseBuilder.getInstance().chatDao().saveMessages(message));
    }

    private String sentId() {
        Map<String, String> sent = standIn.backend.store.list("message").get(0);
        // Sender, recipient and text are checked before the id is returned, so both tests also
        // verify the sent payload.
        assertEquals(standIn.user.id + " u7 On my way", sent.get("from") + " " + sent.get("to") + " " + sent.get("message"));
        return sent.get("id");
    }

    @Test
    public void aPendingMessageIsSentAndMarkedSent() throws Exception {
        OffMainThread.runOffMain(() -> new UploadMessageData().onHandleIntent(null));

        // The row's messageId must equal the id the backend assigned to the sent message.
        assertEquals("On my way 1 " + sentId() + ";", OffMainThread.rows("SELECT message, status, messageId FROM chat_table"));
    }

    @Test
    public void aMessageWrittenOfflineIsSentByTheWorkerOnceBackOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored before the worker runs.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network is what the service sees as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        OffMainThread.runOffMain(() -> new UploadMessageData().onHandleIntent(null));

        assertTrue(standIn.backend.store.list("message").isEmpty());
        assertEquals("On my way 0;", OffMainThread.rows("SELECT message, status FROM chat_table"));
        // The first info of the unique work is the retry; ENQUEUED means it was scheduled but has
        // not run.
        WorkInfo retry = WorkManager.getInstance(context).getWorkInfosForUniqueWork("WORKER_UPLOAD_MESSAGE").get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, retry.getState());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(context);
        // The worker is built by hand with the enqueued work's id and tags. Its input data is read
        // from the work database on another thread, because Room rejects queries on the main
        // thread. The worker therefore receives exactly what the service scheduled, with a run
        // attempt count of 0.
        WorkerParameters parameters = new WorkerParameters(retry.getId(),
                Executors.newSingleThreadExecutor().submit(() -> workManager.getWorkDatabase().workSpecDao()
                        .getWorkSpec(retry.getId().toString()).input).get(),
                retry.getTags(), new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(),
                workManager.getWorkTaskExecutor(), workManager.getConfiguration().getWorkerFactory(), null, null);
        // doWork's result is not checked; only the row and the backend store are checked
        // afterwards.
        OffMainThread.runOffMain(() -> new ScheduleMessageWorker(context, parameters).doWork());

        assertEquals("On my way 1 " + sentId() + ";", OffMainThread.rows("SELECT message, status, messageId FROM chat_table"));
    }
}
