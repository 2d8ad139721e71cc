/*
 * Writes files of a set size to the cache directory and starts UploadStoryData through start with
 * a ServiceResultReceiver. It then runs the recorded intent's handler on a looper thread. The
 * receiver turns reports into strings. A file whose action type is no longer 5 becomes "code type
 * image", and anything without a file becomes just the code. A report still at type 5 is progress,
 * and at duringPosition it fires duringUpload once. Tests use that hook to broadcast an append or
 * a cancel, or to start a second batch, while an upload is running.
 */
package com.torroto.services.post;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torroto.StandIn;
import com.torroto.jetpack.entities.FileModel;
import com.torroto.services.OffMainThread;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import receiver.ServiceResultReceiver;

@RunWith(RobolectricTestRunner.class)
public class UploadStoryDataTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoSessionManager();
    /** What the receiver heard: the code, and for code 2 the file's action and image. */
    private final List<String> reports = new ArrayList<>();
    /** The size of each file uploaded. */
    private int size = 1000;
    /** Run once, on the service's thread, at the first progress report of the file at duringPosition. */
    private Runnable duringUpload;
    /**
     * Compared with the int under "22" in each progress report.
     */
    private int duringPosition;

    private static ArrayList<FileModel> files(int size, String... fileNames) throws Exception {
        ArrayList<FileModel> files = new ArrayList<>();
        for (String name : fileNames) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Files.write(file.toPath(), new byte[size]);
            FileModel model = new FileModel();
            model.setFileUrl(file.getPath());
            // Every file starts at action type 5, and the receiver treats a report still carrying
            // 5 as progress rather than a finished file.
            model.setActionType(5);
            files.add(model);
        }
        return files;
    }

    private void upload(String... fileNames) throws Exception {
        ArrayList<FileModel> files = files(size, fileNames);
        UploadStoryData.start(RuntimeEnvironment.getApplication(), "s9", files, new ServiceResultReceiver(null,
                (type, code, data) -> {
                    // Only code 2 is read for a file under "13"; other codes, and a code 2 without
                    // a file, are recorded as the bare code.
                    FileModel file = code == 2 ? data.getParcelable("13") : null;
                    if (file == null) reports.add(String.valueOf(code));
                    else if (file.getActionType() != 5) reports.add(code + " " + file.getActionType() + " " + file.getImage());
                    else if (duringUpload != null && data.getInt("22") == duringPosition) {
                        // The hook is cleared before it runs, so later progress reports at the
                        // same position do not fire it again.
                        Runnable during = duringUpload;
                        duringUpload = null;
                        during.run();
                    }
                }));
        // start only records the intent under Robolectric; the test takes it and builds the
        // service with it, so onHandleIntent receives the same extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        IntentServiceController<UploadStoryData> service = Robolectric.buildIntentService(UploadStoryData.class, started).create();
        // duringUpload runs inside this call, on the service's looper thread, because the receiver
        // was created with a null handler.
        OffMainThread.runOffMain(() -> service.get().onHandleIntent(started));
        service.destroy();
    }

    @Test
    public void storyImagesAreUploadedOneAfterAnother() throws Exception {
        upload("a.jpg", "b.jpg");

        // Each file finishes with type 1 and image story/s9/<name>, in order, and a bare 1 closes
        // the run; the second stored entry holds the story id and the 1000-byte size.
        assertEquals(Arrays.asList("2 1 story/s9/a.jpg", "2 1 story/s9/b.jpg", "1"), reports);
        Map<String, String> stored = standIn.backend.store.list("story_image").get(1);
        assertEquals("s9 1000", stored.get("storyId") + " " + stored.get("size"));
    }

    @Test
    public void aRefusedUploadIsReportedAsFailed() throws Exception {
        standIn.user.token = "expired";

        upload("a.jpg");

        // A refused upload finishes the file with type 3 and no image, and the run still ends with
        // 1.
        assertEquals(Arrays.asList("2 3 null", "1"), reports);
    }

    /** The story screen's broadcast to the running upload: job 3 appends "13", any other cancels position "22". */
    private static void feed(Intent intent) {
        // sendBroadcastSync delivers before returning, so the service sees the job before the
        // upload it interrupted continues.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(intent.setAction("br_feed_service"));
    }

    @Test
    public void aFileAppendedDuringAnUploadLeavesTheRunningOneGoing() throws Exception {
        FileModel appended = files(1000, "c.jpg").get(0);
        duringPosition = 0;
        // At the first progress report for position 0, job 3 appends c.jpg, which is uploaded
        // after a.jpg finishes normally.
        duringUpload = () -> feed(new Intent().putExtra("14", 3).putExtra("13", appended));

        upload("a.jpg");

        assertEquals(Arrays.asList("2 1 story/s9/a.jpg", "2 1 story/s9/c.jpg", "1"), reports);
    }

    @Test
    public void theSecondFileOfAPassIsCancelledWhileItUploads() throws Exception {
        duringPosition = 1;
        // Job 1 cancels position 1 while b.jpg is uploading, so b finishes with type 3 and no
        // image.
        duringUpload = () -> feed(new Intent().putExtra("14", 1).putExtra("22", 1));

        upload("a.jpg", "b.jpg");

        assertEquals(Arrays.asList("2 1 story/s9/a.jpg", "2 3 null", "1"), reports);
    }

    @Test
    public void filesQueuedAfterACancelAreUploadedInTheNextPass() throws Exception {
        duringPosition = 1;
        duringUpload = () -> {
            try {
                // This start passes no receiver, yet c.jpg and d.jpg still show up in reports, so
                // the running service reports them through the first receiver.
                UploadStoryData.start(RuntimeEnvironment.getApplication(), "s9", files(1000, "c.jpg", "d.jpg"), null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            feed(new Intent().putExtra("14", 1).putExtra("22", 1));
        };

        upload("a.jpg", "b.jpg");

        // Order: a finished, b cancelled, then c and d in the next pass, then a single final 1.
        assertEquals(Arrays.asList("2 1 story/s9/a.jpg", "2 3 null", "2 1 story/s9/c.jpg", "2 1 story/s9/d.jpg", "1"), reports);
    }

    @Test
    public void aFileSmallerThan200BytesIsUploaded() throws Exception {
        size = 100;

        upload("a.jpg");

        assertEquals(Arrays.asList("2 1 story/s9/a.jpg", "1"), reports);
        // The recorded size is the file's real 100 bytes.
        assertEquals("100", standIn.backend.store.list("story_image").get(0).get("size"));
    }
}
