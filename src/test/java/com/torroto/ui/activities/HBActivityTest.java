/*
 * Exercises the hospital and blood-bank screen without Play services. Places go into the backend's
 * "place" list, the screen's PlacesViewModel is asked for the places near a point, and the results
 * fill ListFragment tabs whose rows the tests click. picked hands the screen a map from MapHost
 * and selects the first hospital row; review and popup then drive the details' overflow menu.
 * argumentsOf on MapHost is read back to count the calls a map method got, such as polylines and
 * camera animations. Each test seeds its places before fetching so the fetch sees them.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.torroto.R;
import com.torroto.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import callbacks.RequestCallback;
import fragments.ListFragment;
import viewmodels.PlacesViewModel;

/**
 * The map itself needs Play services, which Robolectric lacks: the screen runs up to the map (or is
 * handed one by MapHost), and the places come in as the map's camera-idle fetch brings them (the
 * screen's PlacesViewModel, asked for the places near a point).
 */
@RunWith(RobolectricTestRunner.class)
public class HBActivityTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoSessionManager();
    /**
     * One MapHost per test instance, shared by picked and the assertions so both see the same
     * recorded calls.
     */
    private final MapHost host = new MapHost();

    private Map<String, String> place(String id, String name, String type, String latitude) {
        // The map is both stored and returned, so a test can add fields such as "secondary"
        // afterwards and the stored place has them.
        Map<String, String> place = new ConcurrentHashMap<>();
        place.put("hospitalUID", id);
        place.put("hospitalName", name);
        place.put("type", type);
        place.put("latitude", latitude);
        // Longitude is fixed at the fetch point's 72.87, so only latitude sets distance. 19.08 is
        // 0.01 degree off and kept; 21.00 is 1.93 degrees off and left out.
        place.put("longitude", "72.87");
        standIn.backend.store.list("place").add(place);
        return place;
    }

    private HBActivity nearby(double latitude) {
        HBActivity activity = Robolectric.buildActivity(HBActivity.class).setup().get();
        // Makes the fetch the map's camera-idle would make. ViewModelProvider on the activity
        // returns the activity's own PlacesViewModel, so results reach its tabs.
        new ViewModelProvider(activity).get(PlacesViewModel.class).fetchPlaces(new LatLng(latitude, 72.87), new RequestCallback());
        return activity;
    }

    /** The screen with the map handed in, as Play services would, and the nearest hospital picked from its row. */
    private HBActivity picked() throws InterruptedException {
        HBActivity activity = Robolectric.buildActivity(HBActivity.class).setup().get();
        // Hands the map in before fetching, so calls made after the pick reach MapHost.
        activity.onMapReady(host.map());
        new ViewModelProvider(activity).get(PlacesViewModel.class).fetchPlaces(new LatLng(19.07, 72.87), new RequestCallback());
        RecyclerView hospitals = tab(activity, 0);
        StandIn.waitFor(() -> hospitals.getAdapter().getItemCount() > 0);
        // Rows arrive asynchronously. Measuring and laying out 800 by 800 after the wait makes the
        // RecyclerView create row views; getChildAt finds none before a layout pass.
        hospitals.measure(0, 0);
        hospitals.layout(0, 0, 800, 800);
        // In these tests row 0 holds the place at 19.07, the fetch point itself.
        hospitals.getChildAt(0).performClick();
        return activity;
    }

    /** The picked place's review dialog, opened from the details' overflow menu, with the rating and text given. */
    private Dialog review(HBActivity activity, float rating, String text) {
        activity.findViewById(R.id.id_image_overflow).performClick();
        // The review row lives in a popup window outside the activity's view tree, so it is
        // reached through the application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_linear_review).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.id_rating_bar)).setRating(rating);
        ((EditText) dialog.findViewById(R.id.id_edit_review)).setText(text);
        // Rating and text are set before the tap, so the submit reads them.
        dialog.findViewById(R.id.id_button_submit).performClick();
        return dialog;
    }

    private static RecyclerView tab(HBActivity activity, int position) {
        Fragment fragment = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ListFragment).skip(position).findFirst().get();
        // The fragment's root view is the list itself.
        return (RecyclerView) fragment.requireView();
    }

    @Test
    public void nearbyPlacesFillTheTabsAndAStarIsKept() throws Exception {
        place("h1", "City Hospital", "1", "19.07");
        place("b1", "Red Cross Blood Bank", "2", "19.08");
        // Type "1" places land in tab 0 and type "2" in tab 1, as the counts below show.
        place("far", "Hill Hospital", "1", "21.00");

        HBActivity activity = nearby(19.07);
        RecyclerView hospitals = tab(activity, 0);
        StandIn.waitFor(() -> hospitals.getAdapter().getItemCount() > 0);

        assertEquals(1, hospitals.getAdapter().getItemCount());
        assertEquals(1, tab(activity, 1).getAdapter().getItemCount());
        hospitals.measure(0, 0);
        hospitals.layout(0, 0, 800, 800);
        View row = hospitals.getChildAt(0);
        assertEquals("City Hospital", ((TextView) row.findViewById(R.id.id_text_title)).getText().toString());
        // The bookmark is sent asynchronously, hence the wait on the "bookmark" list.
        row.findViewById(R.id.id_image_bookmark).performClick();
        StandIn.waitFor(() -> !standIn.backend.store.list("bookmark").isEmpty());
        assertEquals("h1", standIn.backend.store.list("bookmark").get(0).get("hospitalUID"));
    }

    @Test
    public void noPlaceNearbyShowsTheEmptyState() throws Exception {
        place("far", "Hill Hospital", "1", "21.00");

        HBActivity activity = nearby(19.07);
        // The empty state appears after an empty fetch returns, so it is awaited, not read at
        // once.
        StandIn.waitFor(() -> activity.findViewById(R.id.id_view_empty).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_view_empty).getVisibility());
        assertTrue(tab(activity, 0).getAdapter().getItemCount() == 0);
    }

    @Test
    public void aPickedPlaceFillsTheDetails() throws Exception {
        place("h1", "City Hospital", "1", "19.07").put("secondary", "Ring Road, Andheri");

        HBActivity activity = picked();

        // One "secondary" value fills both the description and the current-place text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_parent_hide).getVisibility());
        assertEquals("City Hospital", ((TextView) activity.findViewById(R.id.id_text_title)).getText().toString());
        assertEquals("Ring Road, Andheri", ((TextView) activity.findViewById(R.id.id_text_description)).getText().toString());
        assertEquals("Ring Road, Andheri", ((TextView) activity.findViewById(R.id.id_text_current)).getText().toString());
    }

    @Test
    public void anotherPickedPlaceKeepsNoneOfTheFirstsDetails() throws Exception {
        place("h1", "City Hospital", "1", "19.07").put("secondary", "Ring Road, Andheri");
        place("h2", "Lake Hospital", "1", "19.08");
        HBActivity activity = picked();
        // Starts directions for the first place; the polyline wait confirms the route was drawn
        // before places are switched.
        activity.onClickDirection(null);
        StandIn.waitFor(() -> !host.argumentsOf("addPolyline").isEmpty());
        RecyclerView hospitals = tab(activity, 0);
        // Tapping the same row again brings the details panel up, so the assertions below prove it
        // gets cleared.
        hospitals.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_parent_details).getVisibility());

        hospitals.getChildAt(1).performClick();

        assertEquals("Lake Hospital", ((TextView) activity.findViewById(R.id.id_text_title)).getText().toString());
        // Lake Hospital has no secondary, so an empty description shows the first place's text was
        // not kept.
        assertEquals("", ((TextView) activity.findViewById(R.id.id_text_description)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.id_parent_details).getVisibility());
    }

    @Test
    public void aReviewIsSentAndKept() throws Exception {
        place("h1", "City Hospital", "1", "19.07");

        Dialog dialog = review(picked(), 4, "Quick and kind");
        // The dialog closes once the review is handled, so its dismissal marks when the record can
        // be read.
        StandIn.waitFor(() -> !dialog.isShowing());

        Map<String, String> kept = standIn.backend.store.list("review").get(0);
        assertEquals(standIn.user.id, kept.get("userId"));
        assertEquals("h1", kept.get("hospitalUID"));
        // The float rating 4 is stored as the string "4".
        assertEquals("4", kept.get("rating"));
        assertEquals("Quick and kind", kept.get("review"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.string_toast_hospital_review_submitted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReviewWithoutStarsIsRefusedAndStaysInTheDialog() throws Exception {
        place("h1", "City Hospital", "1", "19.07");

        Dialog dialog = review(picked(), 0, "No stars");
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Please rate the place from 1 to 5 stars.", ShadowToast.getTextOfLatestToast());
        // The dialog stays open with submit enabled, so stars can be added and the review sent
        // again.
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.id_button_submit).isEnabled());
        assertTrue(standIn.backend.store.list("review").isEmpty());
    }

    /** The picked place's popup menu, from the details' overflow. */
    private static View popup(HBActivity activity) {
        activity.findViewById(R.id.id_image_overflow).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void thePopupsCallRowDialsThePlacesFirstNumber() throws Exception {
        // mobileNumber holds two numbers split by a comma; only the first, 02212345678, is dialed.
        place("h1", "City Hospital", "1", "19.07").put("mobileNumber", "02212345678,02287654321");
        HBActivity activity = picked();

        popup(activity).findViewById(R.id.id_linear_call).performClick();

        Intent dial = shadowOf(activity).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in and places no call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02212345678", dial.getDataString());
    }

    @Test
    public void thePopupsBrowserRowOpensThePlacesWebsite() throws Exception {
        place("h1", "City Hospital", "1", "19.07").put("website", "https://cityhospital.example");
        HBActivity activity = picked();

        popup(activity).findViewById(R.id.id_linear_browser).performClick();

        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://cityhospital.example", site.getDataString());
        // No dialog appeared in this flow; the website opens straight from the popup row.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void afterAPlaceIsClearedThePositionButtonRecenters() throws Exception {
        place("h1", "City Hospital", "1", "19.07");
        HBActivity activity = picked();
        activity.findViewById(R.id.id_float_clear).performClick();
        // Counts the camera animations so far, so the check below expects exactly one more after
        // the position tap.
        int moves = host.argumentsOf("animateCameraWithDurationAndCallback").size();

        activity.findViewById(R.id.id_image_position).performClick();

        assertEquals(moves + 1, host.argumentsOf("animateCameraWithDurationAndCallback").size());
    }

    @Test
    public void aRecreatedScreenFillsItsRestoredTabs() throws Exception {
        place("h1", "City Hospital", "1", "19.07");
        ActivityController<HBActivity> controller = Robolectric.buildActivity(HBActivity.class).setup();
        new ViewModelProvider(controller.get()).get(PlacesViewModel.class).fetchPlaces(new LatLng(19.07, 72.87), new RequestCallback());
        // Waits for the first screen's data so recreation happens with a loaded ViewModel.
        StandIn.waitFor(() -> tab(controller.get(), 0).getAdapter().getItemCount() > 0);

        // recreate() rebuilds the activity and its fragments. The restored tabs are new instances,
        // and the bookmark tap shows their rows still reach the screen.
        HBActivity activity = controller.recreate().get();
        RecyclerView hospitals = tab(activity, 0);
        StandIn.waitFor(() -> hospitals.getAdapter().getItemCount() > 0);
        hospitals.measure(0, 0);
        hospitals.layout(0, 0, 800, 800);
        hospitals.getChildAt(0).findViewById(R.id.id_image_bookmark).performClick();

        StandIn.waitFor(() -> !standIn.backend.store.list("bookmark").isEmpty());
        assertEquals("h1", standIn.backend.store.list("bookmark").get(0).get("hospitalUID"));
    }
}
