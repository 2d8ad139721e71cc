/*
 * Tests AskFriendsActivity, which lists phone-book contacts for a request and sends the chosen
 * ones to the backend. PhoneBook answers the contacts provider with two rows. The activity queues
 * SyncContacts, and openSynced runs that service on a worker thread and waits until the list shows
 * both rows. The tests then cover a successful submit, a refused submit, back with a search typed,
 * and the ContactHorizontalList strip of mostly asked contacts, fed by a single-select pick. The
 * StandIn rule signs a user into SessionManager, and READ_CONTACTS is granted for every test.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.jetpack.entities.ContactsModel;
import com.torroto.ui.frags.ContactHorizontalList;
import com.torroto.services.get.SyncContacts;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import m8.ContactsViewModel;

@RunWith(RobolectricTestRunner.class)
public class AskFriendsActivityTest {

    /** The phone book as the contacts provider answers: Bala and Chen, one number each. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor;
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                cursor = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
                cursor.addRow(new Object[]{"1", "Bala Menon", "1"});
                cursor.addRow(new Object[]{"2", "Chen", "1"});
            } else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                cursor = new MatrixCursor(new String[]{"data1", "photo_uri"});
                // Expects the contact id as the first selection argument, and the photo column is
                // always null.
                cursor.addRow(new Object[]{args[0].equals("1") ? "9811111111" : "9822222222", null});
            } else {
                cursor = new MatrixCursor(new String[]{"data1"});
            }
            return cursor;
        }

        /**
         * onCreate returns true so the provider counts as loaded. The write methods change
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Rule
    public StandIn standIn = new StandIn().signedIntoSessionManager();

    @Before
    public void setUp() {
        // Registers PhoneBook under the contacts authority, so the app's queries on that authority
        // reach it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /** Opens the screen for request "77", lets the phone-book sync it starts run, and picks both contacts. */
    private AskFriendsActivity openAndPickBoth() throws Exception {
        // Multi-select mode, so the first click leaves the screen open and the second adds the
        // other contact.
        AskFriendsActivity activity = openSynced(true);
        RecyclerView list = activity.findViewById(R.id.id_recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        return activity;
    }

    /** Opens the screen for request "77" and lets the phone-book sync it starts run. */
    private AskFriendsActivity openSynced(boolean multiSelect) throws Exception {
        AskFriendsActivity activity = Robolectric.buildActivity(AskFriendsActivity.class,
                new Intent().putExtra("1", "77").putExtra("15", multiSelect)).setup().get();
        // Robolectric only records the service start without running it, so the test waits for the
        // intent, takes it and runs the service itself.
        StandIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SyncContacts.class.getName(), sync.getComponent().getClassName());
        // The service's work runs off the main thread, as on a device.
        IntentServiceController<SyncContacts> service = Robolectric.buildIntentService(SyncContacts.class, sync).create();
        // get() blocks until onStartCommand has returned on the executor's thread, so the sync is
        // complete before the list is polled.
        Executors.newSingleThreadExecutor().submit(() -> service.get().onStartCommand(sync, 0, 1)).get();
        RecyclerView list = activity.findViewById(R.id.id_recycler_view);
        // Waits for two adapter items and two laid-out children, since the clicks that follow need
        // view holders at positions 0 and 1.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        service.destroy();
        return activity;
    }

    /**
     * Set by pickBalaAndShowTheStrip, so a test can read the picker's result after the helper
     * returns.
     */
    private AskFriendsActivity picker;

    /** Picks Bala alone, so that he is among the mostly asked; the mostly asked strip as laid out. */
    private RecyclerView pickBalaAndShowTheStrip(Fragment strip) throws Exception {
        // In single-select mode one tap finishes the picker with the tapped contact, which is what
        // puts that contact in the mostly asked strip.
        picker = openSynced(false);
        ((RecyclerView) picker.findViewById(R.id.id_recycler_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(picker.isFinishing());
        // The strip is read from the fragment passed in, so the same helper serves the strip
        // inside the activity and one hosted elsewhere.
        RecyclerView list = (RecyclerView) strip.requireView();
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // An unspecified measure and then a fixed 800 by 400 layout create the strip's child rows
        // without a window pass, so getChildAt(0) is the one contact row.
        list.measure(0, 0);
        list.layout(0, 0, 800, 400);
        return list;
    }

    @Test
    public void phoneBookContactsAreListedAndTheSelectedOnesAsked() throws Exception {
        // Seeds request "77", owned by the signed-in user. The next test leaves it out, and the
        // backend refuses that submit.
        Map<String, String> request = new ConcurrentHashMap<>();
        request.put("UID", "77");
        request.put("userid", standIn.user.id);
        standIn.backend.store.list("blood_request").add(request);
        AskFriendsActivity activity = openAndPickBoth();

        activity.findViewById(R.id.id_float_submit).performClick();
        StandIn.waitFor(activity::isFinishing);

        List<Map<String, String>> asked = standIn.backend.store.list("shared_contact");
        // One shared_contact row per picked contact, in list order. The display name is split into
        // firstName and lastName, and the number comes from the phone table.
        assertEquals(2, asked.size());
        assertEquals("Bala Menon 9811111111", asked.get(0).get("firstName") + " " + asked.get(0).get("lastName") + " " + asked.get(0).get("mobileNumber"));
        assertEquals("Chen 9822222222", asked.get(1).get("firstName") + " " + asked.get(1).get("mobileNumber"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aRefusedRequestKeepsTheScreenAndItsSelection() throws Exception {
        AskFriendsActivity activity = openAndPickBoth();

        activity.findViewById(R.id.id_float_submit).performClick();
        // No request "77" exists in the store here, so the backend answers with an error that the
        // activity shows as a toast.
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Unknown request", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The screen stays open and nothing was written to shared_contact, so the user can submit
        // again.
        assertTrue(standIn.backend.store.list("shared_contact").isEmpty());
    }

    @Test
    public void backFirstClearsTheSearchThenLeaves() {
        // No sync is run, since back handling does not depend on the list.
        AskFriendsActivity activity = Robolectric.buildActivity(AskFriendsActivity.class,
                new Intent().putExtra("1", "77").putExtra("15", true)).setup().get();
        EditText search = activity.findViewById(R.id.id_edit_search);
        search.setText("bala");

        // The first back press empties a non-empty search field and stays. Only with the field
        // empty does back finish the screen.
        activity.onBackPressed();
        assertEquals("", search.getText().toString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unmarkingAStoredMarkInSingleSelectKeepsTheScreen() throws Exception {
        AskFriendsActivity activity = Robolectric.buildActivity(AskFriendsActivity.class, new Intent().putExtra("1", "77")).setup().get();
        RecyclerView strip = pickBalaAndShowTheStrip(activity.getSupportFragmentManager().findFragmentById(R.id.id_frag_mostly));
        // Bala's row is stored marked, as a click in the added list stores it.
        ContactsModel bala = shadowOf(picker).getResultIntent().getParcelableExtra("13");
        bala.setSelected(true);
        new ViewModelProvider(picker).get(ContactsViewModel.class).saveSelection(bala);
        // Lays the strip out again on every poll, because the saved mark arrives asynchronously
        // and a row only rebinds during a layout pass.
        StandIn.waitFor(() -> {
            strip.measure(0, 0);
            strip.layout(0, 0, 800, 400);
            return strip.getChildAt(0).findViewById(R.id.id_image_check).getVisibility() == View.VISIBLE;
        });

        // In single-select mode, tapping an already marked contact must not finish the screen.
        strip.getChildAt(0).performClick();

        assertFalse(activity.isFinishing());
    }

    @Test
    public void theStripWithoutAListenerStillMarksATappedContact() throws Exception {
        // A plain AppCompatActivity hosts the fragment, so the strip has no listener attached.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ContactHorizontalList fragment = new ContactHorizontalList();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView strip = pickBalaAndShowTheStrip(fragment);

        strip.getChildAt(0).performClick();
        // Laid out again so the row reflects the new mark before its check icon is read.
        strip.measure(0, 0);
        strip.layout(0, 0, 800, 400);

        assertEquals(View.VISIBLE, strip.getChildAt(0).findViewById(R.id.id_image_check).getVisibility());
    }
}
