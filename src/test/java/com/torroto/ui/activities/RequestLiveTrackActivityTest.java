/*
 * Tests the live tracking map of a single request. MapHost records every call made on the map
 * passed to onMapReady, and the tests read these records by name ("addMarker", "addPolyline",
 * "clear") to see what was drawn. Each test seeds the request and its donors in the backend store
 * and opens the activity with location permissions granted and the recording map attached. It then
 * waits for the background load and checks the people sheet, the search list, the markers or the
 * stop-sharing dialog. openLiveMap adds extra "14" set to 2, and liveDonor gives a donor
 * locationShare "2".
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.torroto.R;
import com.torroto.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class RequestLiveTrackActivityTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoSessionManager();
    /**
     * JUnit builds a new test instance for each test, so each test gets its own recording map and
     * no calls carry over between tests.
     */
    private final MapHost host = new MapHost();

    /** Opens the map of request "77" and hands it the map, as Play services would once it is ready. */
    private RequestLiveTrackActivity openMap(String requestId) {
        return openMap(new Intent().putExtra("1", requestId));
    }

    /** Opens the live map of the request: own position shown, people sharing theirs. */
    private RequestLiveTrackActivity openLiveMap(String requestId) {
        return openMap(new Intent().putExtra("1", requestId).putExtra("14", 2));
    }

    private RequestLiveTrackActivity openMap(Intent intent) {
        // Permissions are granted before the activity is built, so any location check made during
        // setup already passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        RequestLiveTrackActivity activity = Robolectric.buildActivity(RequestLiveTrackActivity.class, intent).setup().get();
        // Calling onMapReady directly hands the activity the recording map at once instead of
        // waiting for an asynchronous map callback.
        activity.onMapReady(host.map());
        return activity;
    }

    private void request77() {
        // Seeds request "77", owned by the signed-in user, whose JSON holds only its UID.
        Map<String, String> request = new ConcurrentHashMap<>();
        request.put("UID", "77");
        request.put("userid", standIn.user.id);
        request.put("json", "{\"UID\":\"77\"}");
        standIn.backend.store.list("blood_request").add(request);
    }

    /** A donor of request "77" who shares the live location. */
    private void liveDonor(String first, String last, double latitude, double longitude) {
        donor(first, last, latitude, longitude).fields.put("locationShare", "2");
    }

    /** The calls of the name made to the map since it was last cleared. */
    private int callsSinceClear(String name) {
        int count = 0;
        // The list is copied before it is walked because background work may still be appending
        // calls. Each "clear" resets the count, so only calls after the last clear are counted:
        // addMarker, clear, addMarker, addMarker gives 2.
        for (MapHost.Call call : new ArrayList<>(host.calls)) {
            if (call.name.equals("clear")) {
                count = 0;
            } else if (call.name.equals(name)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Creates a user with a position stored as decimal strings and links it to request "77"
     * through a request_donor row. The user is returned so that callers can add fields such as
     * locationShare.
     */
    private Store.User donor(String first, String last, double latitude, double longitude) {
        Store.User donor = standIn.newUser(first, last);
        donor.fields.put("latitude", String.valueOf(latitude));
        donor.fields.put("longitude", String.valueOf(longitude));
        Map<String, String> gave = new ConcurrentHashMap<>();
        gave.put("requestUID", "77");
        gave.put("userid", donor.id);
        standIn.backend.store.list("request_donor").add(gave);
        return donor;
    }

    @Test
    public void theRequestsPeopleAreMarkedAndARouteIsDrawnToOne() throws Exception {
        Map<String, String> request = new ConcurrentHashMap<>();
        request.put("UID", "77");
        request.put("userid", standIn.user.id);
        request.put("json", "{\"UID\":\"77\"}");
        standIn.backend.store.list("blood_request").add(request);
        donor("Ravi", "Kumar", 12.97, 77.59);
        donor("Meena", "Iyer", 13.0, 77.6);

        RequestLiveTrackActivity activity = openMap("77");
        RecyclerView users = activity.findViewById(R.id.id_recycler_view_users);
        // One marker is expected per donor, in seeding order, so the first marker sits at the
        // first donor's position.
        StandIn.waitFor(() -> host.argumentsOf("addMarker").size() == 2);
        assertEquals(2, users.getAdapter().getItemCount());
        assertEquals(new LatLng(12.97, 77.59), ((MarkerOptions) host.argumentsOf("addMarker").get(0)).getPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_sheet).getVisibility());

        // A manual layout is needed because findViewHolderForAdapterPosition only finds rows that
        // have been laid out.
        users.measure(0, 0);
        users.layout(0, 0, 1000, 400);
        // Tapping the direction icon of the first row requests a route, which must end at that
        // donor's position.
        users.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_image_direction).performClick();
        StandIn.waitFor(() -> !host.argumentsOf("addPolyline").isEmpty());

        List<LatLng> route = ((PolylineOptions) host.argumentsOf("addPolyline").get(0)).getPoints();
        assertEquals(new LatLng(12.97, 77.59), route.get(route.size() - 1));
        // The list is laid out again so that the row shows the distance text set after the route
        // came back.
        users.layout(0, 0, 1000, 400);
        TextView distance = users.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.id_text_distance);
        // The distance must be kilometres with one decimal, a middle dot, then whole minutes, for
        // example "3.4 km · 12 mins"; the actual text is the failure message.
        assertTrue(distance.getText().toString(), distance.getText().toString().matches("\\d+\\.\\d km · \\d+ mins"));
    }

    @Test
    public void anUnknownRequestShowsNoPeople() throws Exception {
        // Request "404" is not in the store, so the sheet is hidden and nothing is marked.
        RequestLiveTrackActivity activity = openMap("404");
        StandIn.waitFor(() -> activity.findViewById(R.id.id_sheet).getVisibility() == View.GONE);

        assertEquals(View.GONE, activity.findViewById(R.id.id_sheet).getVisibility());
        assertTrue(host.argumentsOf("addMarker").isEmpty());
    }

    @Test
    public void aSearchOfOnlySpacesSearchesNothing() throws Exception {
        RequestLiveTrackActivity activity = openMap("77");

        ((EditText) activity.findViewById(R.id.id_edit_search)).setText("   ");
        // Past the search's 2 s pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        // A search text of only spaces must not start a search once the 2 s pause has passed; the
        // test only checks that the screen is still open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theStopSharingButtonBeforeAnyoneIsChosenDoesNothing() throws Exception {
        RequestLiveTrackActivity activity = openLiveMap("404");
        StandIn.waitFor(() -> activity.findViewById(R.id.id_sheet).getVisibility() == View.GONE);

        // The dialog shown before the tap is kept so the test can check that the tap opens no new
        // one.
        Dialog shown = ShadowDialog.getLatestDialog();

        // No person is chosen yet, so the stop-sharing button must do nothing rather than ask for
        // confirmation.
        activity.findViewById(R.id.id_image_live_off).performClick();

        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLiveSearchListsOnlyTheMatches() throws Exception {
        request77();
        liveDonor("Ravi", "Kumar", 12.97, 77.59);
        liveDonor("Meena", "Iyer", 13.0, 77.6);
        RequestLiveTrackActivity activity = openLiveMap("77");
        RecyclerView users = activity.findViewById(R.id.id_recycler_view_users);
        StandIn.waitFor(() -> users.getAdapter().getItemCount() == 2);

        ((EditText) activity.findViewById(R.id.id_edit_search)).setText("Ravi");
        RecyclerView results = activity.findViewById(R.id.id_recycler_view_search);
        // Typing a name fills a separate search list with the matching sharers only, while the
        // people list still holds both.
        StandIn.waitFor(() -> results.getAdapter().getItemCount() == 1);

        assertEquals(1, results.getAdapter().getItemCount());
    }

    @Test
    public void theOwnMarkerStaysOnceThePeopleAreMarked() throws Exception {
        request77();
        liveDonor("Ravi", "Kumar", 12.97, 77.59);
        liveDonor("Meena", "Iyer", 13.0, 77.6);
        openLiveMap("77");
        // The test waits until a "clear" has happened and at least two markers follow it. It then
        // expects three: the two sharing donors plus the user's own position, which is drawn again
        // after the clear.
        StandIn.waitFor(() -> callsSinceClear("addMarker") >= 2 && host.calls.stream().anyMatch(call -> call.name.equals("clear")));

        assertEquals(3, callsSinceClear("addMarker"));
    }

    @Test
    public void stoppingTheLastSharedLocationLeavesAnEmptyMap() throws Exception {
        request77();
        liveDonor("Ravi", "Kumar", 12.97, 77.59);
        RequestLiveTrackActivity activity = openLiveMap("77");
        RecyclerView users = activity.findViewById(R.id.id_recycler_view_users);
        StandIn.waitFor(() -> users.getAdapter().getItemCount() == 1);

        // Stopping the only shared location asks for confirmation; pressing the positive button
        // must empty the people list without closing the screen.
        activity.findViewById(R.id.id_image_live_off).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> users.getAdapter().getItemCount() == 0);

        assertEquals(0, users.getAdapter().getItemCount());
        assertFalse(activity.isFinishing());
    }
}
