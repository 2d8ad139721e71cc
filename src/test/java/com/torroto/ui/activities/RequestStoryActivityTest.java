/*
 * Tests the story screen for a request passed as a RequestModel in extra "13": it is in writing
 * mode when no story is attached and in viewing mode when one is. The main test picks an image,
 * takes one through CameraActivity, and runs the UploadStoryData work by hand to upload both. It
 * then waits for submit to be enabled, adds a link through the URL dialog, submits, and opens the
 * returned story model in a second screen. The other tests check that a request missing from the
 * store is refused and that the header names the blood group.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.jetpack.entities.RequestModel;
import com.torroto.jetpack.entities.RequestStoryModel;
import com.torroto.services.OffMainThread;
import com.torroto.services.post.UploadStoryData;
import com.torroto.utils.custom.CameraActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class RequestStoryActivityTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoSessionManager();

    @Before
    public void setUp() {
        // Storage and camera permissions are granted before each test so that picking and the
        // camera start without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Builds request "77" with one blood group and the given story, which may be null for writing
     * mode.
     */
    private static RequestModel request(RequestStoryModel story) {
        RequestModel request = new RequestModel();
        request.setRequestId("77");
        request.setFirstName("Asha");
        request.setLastName("Rao");
        request.setBloodGroups(new String[]{"A+"});
        request.setRequestStoryModel(story);
        return request;
    }

    private static RequestStoryActivity open(RequestStoryModel story) {
        return Robolectric.buildActivity(RequestStoryActivity.class, new Intent().putExtra("13", request(story))).setup().get();
    }

    private static void write(RequestStoryActivity activity) {
        ((EditText) activity.findViewById(R.id.id_edit_title)).setText("Thank you");
        ((EditText) activity.findViewById(R.id.id_edit_message)).setText("Asha got the blood she needed in time.");
    }

    /**
     * Encodes a 4x4 bitmap as JPEG with the platform encoder, giving valid image bytes for both
     * the picked file and the camera.
     */
    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void aStoryWithTextImagesAndALinkIsSentAndThenViewed() throws Exception {
        // The stored row makes request "77" belong to the signed-in user, so the final submit is
        // accepted.
        Map<String, String> stored = new ConcurrentHashMap<>();
        stored.put("UID", "77");
        stored.put("userid", standIn.user.id);
        standIn.backend.store.list("blood_request").add(stored);
        RequestStoryActivity activity = open(null);
        ShadowActivity screen = shadowOf(activity);
        write(activity);

        // The JPEG is written to the cache directory and returned as a file Uri in the picker's
        // result data.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            out.write(jpeg());
        }
        activity.findViewById(R.id.id_image_manager).performClick();
        screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The camera screen, handed the picture the device's camera takes.
        activity.findViewById(R.id.id_image_camera).performClick();
        Intent toCamera = screen.getNextStartedActivity();
        // A real CameraActivity is built from the started intent and given a picture as the device
        // camera would; its result code and intent are passed back to the story screen.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        camera.onPictureTaken(jpeg());
        screen.receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        // Both images went up under the request's id while the story was being written.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // onHandleIntent is not public, so reflection is used to run the upload work directly with
        // the intent the screen started.
        Method work = UploadStoryData.class.getDeclaredMethod("onHandleIntent", Intent.class);
        work.setAccessible(true);
        IntentServiceController<UploadStoryData> service = Robolectric.buildIntentService(UploadStoryData.class, upload).create();
        // The upload runs through OffMainThread.runOffMain rather than on the test thread, and the
        // service is destroyed afterwards.
        OffMainThread.runOffMain(() -> {
            try {
                work.invoke(service.get(), upload);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        service.destroy();
        // The test waits for submit to be enabled again after both uploads, which is the point at
        // which it can send.
        StandIn.waitFor(() -> activity.findViewById(R.id.id_button_submit).isEnabled());

        activity.findViewById(R.id.id_image_url).performClick();
        // The looper is idled so that the dialog fragment transaction is committed before the
        // fragment is looked up by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UrlInputDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.id_edit_url)).setText("example.org/thanks");
        dialog.getDialog().findViewById(R.id.id_button_submit).performClick();

        activity.findViewById(R.id.id_button_submit).performClick();
        StandIn.waitFor(activity::isFinishing);

        Map<String, String> story = standIn.backend.store.list("story").get(0);
        assertEquals("Thank you https://example.org/thanks", story.get("title") + " " + story.get("url"));
        JSONArray images = new JSONArray(story.get("images"));
        assertEquals(2, images.length());
        // Uploaded image paths start with "story/", the request id and "/upload_", as checked for
        // the second image.
        assertTrue(images.getString(1).startsWith("story/77/upload_"));
        assertEquals(2, standIn.backend.store.list("story_image").size());
        assertEquals(Activity.RESULT_OK, screen.getResultCode());

        // The result carries the sent story under "13". Opening a screen with it must show viewing
        // mode: the message, two image pages, the link frame and no submit button.
        RequestStoryModel sent = screen.getResultIntent().getParcelableExtra("13");
        RequestStoryActivity viewer = open(sent);
        assertEquals("Asha got the blood she needed in time.", ((TextView) viewer.findViewById(R.id.id_text_data_description)).getText().toString());
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.id_view_pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.id_frag_url_data).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.id_button_submit).getVisibility());
    }

    @Test
    public void aStoryForSomeoneElsesRequestIsRefused() throws Exception {
        RequestStoryActivity activity = open(null);
        write(activity);
        // No upload runs in this test, so submit is enabled by hand; request "77" is not in the
        // store, so the backend must refuse the story.
        activity.findViewById(R.id.id_button_submit).setEnabled(true);

        activity.findViewById(R.id.id_button_submit).performClick();
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Unknown request", ShadowToast.getTextOfLatestToast());
        assertTrue(standIn.backend.store.list("story").isEmpty());
    }

    @Test
    public void theRequestedBloodGroupIsShownByItsName() {
        RequestStoryActivity activity = open(null);

        // The group "A+" must be written out as "A Positive" after "Requested".
        assertEquals("Requested A Positive", ((TextView) activity.findViewById(R.id.id_text_description)).getText().toString());
    }
}
