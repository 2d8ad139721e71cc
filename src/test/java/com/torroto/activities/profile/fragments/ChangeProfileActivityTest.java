/*
 * Exercises the profile screen end to end: it loads a seeded user and address, edits the name,
 * username and city, checks username availability, saves, and uploads a picked photo, reading each
 * change back from the backend's store. The screen starts a ProfileService when created, and
 * runProfileService runs it with replies relayed to the main looper, so the first load and the
 * reload after a save take the same path. Work runs on background threads, so waitFor and settle
 * alternate real sleeps with main-looper idling before anything is asserted.
 */
package com.torroto.activities.profile.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.jetpack.entities.BloodGroupModel;
import com.torroto.service.ProfileService;
import com.torroto.sharedpreferences.AppLoginSession;
import com.torroto.utils.myapplication.MyApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ChangeProfileActivityTest {

    @Rule
    public StandIn standIn = new StandIn();
    private Store.User user;
    private Map<String, String> address;
    private ChangeProfileActivity activity;

    @Before
    public void setUp() throws Exception {
        user = standIn.user;
        user.fields.put("first_name", "Asha");
        user.fields.put("last_name", "Rao");
        user.fields.put("mobile", "+919876543210");
        user.fields.put("email", "asha@example.org");
        user.fields.put("email_is_verified", "1");
        user.fields.put("gender", "1");
        user.fields.put("dob", "1990-04-02");
        // Id 3 is looked up in the local blood group table seeded below, where it maps to "B+",
        // giving the "Blood Group : B+" label checked in the first test.
        user.fields.put("blood_group_id", "3");
        // Links the user to the address row with id "500" that is added to the store's address
        // list below.
        user.fields.put("address_id", "500");
        address = new ConcurrentHashMap<>();
        address.put("id", "500");
        address.put("address", "12 MG Road");
        address.put("city", "Pune");
        address.put("state", "Maharashtra");
        address.put("country", "India");
        address.put("pincode", "411001");
        standIn.backend.store.list("address").add(address);
        // A second user owns "taken1", so the availability check must report that name as taken.
        standIn.backend.store.newUser().fields.put("username", "taken1");

        MyApplication.getWritableBloodGroupDatabase().insertBlood(new ArrayList<>(Arrays.asList(
                new BloodGroupModel(1, "A+"), new BloodGroupModel(3, "B+"))), true);
        // The session is written before the screen starts, because the ProfileService it queues
        // fetches the profile with this user's id and token.
        new AppLoginSession(MyApplication.getAppContext()).createUserIdSession(user.id, user.token, "secret1");
        activity = Robolectric.setupActivity(ChangeProfileActivity.class);
        runProfileService();
        // Loading is done once the street field holds the seeded street and the city spinner has
        // more than one entry; the selected-city check below needs that list filled.
        waitFor(() -> "12 MG Road".equals(text(R.id.id_profile_edit_street)) && spinner(R.id.id_spinner_city).getCount() > 1);
        assertEquals("Pune", spinner(R.id.id_spinner_city).getSelectedItem());
    }

    /**
     * Runs the ProfileService the screen started, on the service's own thread. Robolectric's
     * ResultReceiver answers on the sending thread; a real one posts to its handler, the main thread.
     */
    private void runProfileService() {
        // Each call takes one queued start, so the second call in the first test picks up the
        // start queued by the save.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(ProfileService.class.getName(), started.getComponent().getClassName());
        // Keeps the screen's own receiver so replies still reach it after the extra is replaced.
        ResultReceiver screen = started.getParcelableExtra("RECEIVER");
        started.putExtra("RECEIVER", new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Each reply is posted to the main looper, so the screen handles it on the main
                // thread when a waitFor loop idles the looper.
                new Handler(Looper.getMainLooper()).post(() -> screen.send(resultCode, resultData));
            }
        });
        Robolectric.buildIntentService(ProfileService.class).create().get().onStartCommand(started, 0, 1);
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 25 ms, about 10 seconds; on timeout it returns silently and leaves
        // the failure to the assertions that follow.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the shown spinners lay out and their country, state and city lookups finish, as a person would wait. */
    private void settle() throws InterruptedException {
        // Forty rounds of 25 ms real sleep, about one second, each also moving the main looper on
        // by 20 ms, 800 ms in all, so delayed posts run too.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Spinner spinner(int id) {
        return activity.findViewById(id);
    }

    private void askForUsername(String username) throws InterruptedException {
        // The wait ends only when the answer text changes, so two checks in a row with the same
        // answer would run the full 10 seconds.
        String before = text(R.id.id_profile_incorrect_user);
        EditText field = activity.findViewById(R.id.id_profile_edit_user_name);
        field.setText(username);
        // The done action on the username field is what starts the availability request.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> !text(R.id.id_profile_incorrect_user).equals(before));
    }

    @Test
    public void editedNameUsernameAndAddressAreSavedAndLoadAgain() throws Exception {
        assertEquals("Asha Rao", text(R.id.id_profile_user_name));
        assertEquals("Blood Group : B+", text(R.id.id_blood_group_text));

        // Edit mode shows the editable fields and spinners; settle lets their country, state and
        // city lists fill.
        shadowOf(activity).clickMenuItem(R.id.edit_menu_item);
        settle();
        askForUsername("taken1");
        assertEquals(activity.getString(R.string.string_toast_username_is_not_available), text(R.id.id_profile_incorrect_user));
        askForUsername("asha90");
        assertEquals(activity.getString(R.string.string_toast_username_is_available), text(R.id.id_profile_incorrect_user));
        ((EditText) activity.findViewById(R.id.id_profile_edit_first)).setText("Ashwini");
        ((EditText) activity.findViewById(R.id.id_profile_edit_street)).setText("7 FC Road");
        Spinner city = spinner(R.id.id_spinner_city);
        // Chooses another city by its adapter position and leaves the state alone, so the saved
        // address keeps its state and pincode.
        city.setSelection(((android.widget.ArrayAdapter<String>) city.getAdapter()).getPosition("Mumbai"));
        settle();
        shadowOf(activity).clickMenuItem(R.id.save_menu_item);
        // The test takes the next queued service start as the sign that the save has finished.
        waitFor(() -> shadowOf(activity).peekNextStartedService() != null);

        assertEquals("Ashwini", user.fields.get("first_name"));
        assertEquals("asha90", user.fields.get("username"));
        assertEquals("7 FC Road", address.get("address"));
        assertEquals("Mumbai", address.get("city"));
        assertEquals("Maharashtra", address.get("state"));
        assertEquals("411001", address.get("pincode"));

        // Reloading through the service shows the new first name joined with the unchanged last
        // name.
        runProfileService();
        waitFor(() -> "Ashwini Rao".equals(text(R.id.id_profile_user_name)));
        assertEquals("Ashwini Rao", text(R.id.id_profile_user_name));
        assertEquals("asha90", text(R.id.id_profile_edit_user_name));
    }

    @Test
    public void aTakenUsernameKeepsTheProfileFromBeingSaved() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.edit_menu_item);
        ((EditText) activity.findViewById(R.id.id_profile_edit_first)).setText("Ashwini");
        askForUsername("taken1");
        shadowOf(activity).clickMenuItem(R.id.save_menu_item);
        // No service start follows a refused save, so the test waits a fixed 300 ms and idles once
        // before checking that nothing reached the store.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.string_toast_username_is_not_available), text(R.id.id_profile_incorrect_user));
        assertEquals("Asha", user.fields.get("first_name"));
        // The user had no username field, so null shows the refused name was never written.
        assertEquals(null, user.fields.get("username"));
    }

    /** Hands the screen a small PNG as the gallery's pick. */
    private void pickPhoto() {
        // An 8 by 8 bitmap compressed as PNG at quality 100 gives a small valid image the screen
        // can decode.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/photo.png");
        // Opening this URI through the activity's content resolver now returns these bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // Calls the result callback directly, as if the picker had returned this URI.
        activity.onActivityResult(121, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void aPickedPhotoIsUploadedAsTheProfilePicture() throws Exception {
        pickPhoto();
        // The store records the picture before the toast may appear, hence the second wait.
        waitFor(() -> user.fields.containsKey("pic"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The stored picture name is the user's id with a ".png" suffix.
        assertEquals(user.id + ".png", user.fields.get("pic"));
        assertEquals("Profile Pic Uploaded!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theProfileScreensRequestsAndPictureUploadGoOverHttps() throws Exception {
        // Records every URL requested from here on.
        List<String> urls = standIn.recordUrls();
        shadowOf(activity).clickMenuItem(R.id.edit_menu_item);
        settle();
        askForUsername("asha90");
        pickPhoto();
        waitFor(() -> user.fields.containsKey("pic"));

        // The username check is matched with contains, allowing anything after its path, while the
        // upload must end at its path.
        assertTrue(urls.stream().anyMatch(url -> url.contains("/check_username.php")));
        assertTrue(urls.stream().anyMatch(url -> url.endsWith("/upload_profile_pic.php")));
        // Every recorded request must use https; the list is printed if one does not.
        assertTrue(urls.toString(), urls.stream().allMatch(url -> url.startsWith("https://")));
    }

    /** A picture provider that, as recent Android versions may, gives no path for its pictures. */
    public static class PathlessPictures extends ContentProvider {
        /**
         * Holds the last cursor handed out so the test can check that the screen closed it.
         */
        static MatrixCursor last;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor takes the caller's columns and gets a single row holding a null value, so
            // a path lookup finds nothing.
            last = new MatrixCursor(projection);
            last.addRow(new Object[]{null});
            return last;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aPickedPhotoWithoutAPathLeavesTheScreenAsItWas() throws Exception {
        // Registers the provider under the authority used in the URI below, so the screen's query
        // reaches it.
        Robolectric.setupContentProvider(PathlessPictures.class, "pictures.example");

        activity.onActivityResult(121, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures.example/images/42")));
        settle();

        // Even with no path the screen must close the cursor, upload nothing and leave the shown
        // name as it was.
        assertTrue(PathlessPictures.last.isClosed());
        assertEquals(null, user.fields.get("pic"));
        assertEquals("Asha Rao", text(R.id.id_profile_user_name));
    }
}
