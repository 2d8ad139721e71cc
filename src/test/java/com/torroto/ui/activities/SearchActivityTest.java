/*
 * Drives the search screen under Robolectric against the rule's backend store and checks what it
 * lists, bookmarks and hands back. Tests put places into the store's "place" list, open the
 * activity through openLoaded so its startup requests finish first, then type a query and advance
 * the main looper so the search runs. firstRow waits for a list's adapter to fill and then lays
 * the list out by hand, because a RecyclerView has no child views to tap until it has been
 * measured and laid out.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.jetpack.entities.PlacesModel;
import com.torroto.volley.VolleySingleton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Each test starts signed in, and the places and bookmarks the screen loads come from the
     * rule's backend store, which the helpers fill before the screen opens.
     */
    @Rule
    public StandIn standIn = new StandIn().signedIntoSessionManager();

    /**
     * Appends one place record to the store; every record shares the same coordinates and address,
     * so only the id, name and type tell them apart. In these tests, type "1" is what lands in the
     * hospital list.
     */
    private void place(String id, String name, String type) {
        Map<String, String> place = new ConcurrentHashMap<>();
        place.put("hospitalUID", id);
        place.put("hospitalName", name);
        place.put("type", type);
        place.put("latitude", "19.07");
        place.put("longitude", "72.87");
        place.put("addressLine", "Ring Road");
        standIn.backend.store.list("place").add(place);
    }

    /**
     * Advancing the main looper's clock by two seconds runs whatever the typing scheduled with a
     * delay of up to that length, so the search has been sent before the activity is returned.
     */
    private SearchActivity search(String text) throws InterruptedException {
        place("h1", "City Hospital", "1");
        place("b1", "City Blood Bank", "2");
        SearchActivity activity = openLoaded();
        ((EditText) activity.findViewById(R.id.id_edit_search)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private SearchActivity openLoaded() throws InterruptedException {
        // The screen's opening loads (two bookmark lists, nearby places) end before the typing,
        // which would cancel them.
        AtomicInteger finished = new AtomicInteger();
        // Counts every finished request on the shared Volley queue, whatever its outcome.
        RequestQueue.RequestEventListener counter = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                finished.incrementAndGet();
            }
        };
        // Registered before the activity is built, because setup() sends the opening requests and
        // a listener added afterwards could miss their finish events.
        VolleySingleton.getInstance().getRequestQueue().addRequestEventListener(counter);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Three matches the three opening loads; using >= rather than == keeps the wait from
        // hanging if one more request also finishes.
        StandIn.waitFor(() -> finished.get() >= 3);
        // Removed so that the listener does not stay on the singleton queue and keep counting
        // during later steps or tests.
        VolleySingleton.getInstance().getRequestQueue().removeRequestEventListener(counter);
        return activity;
    }

    private static View firstRow(Activity activity, int listId) throws InterruptedException {
        RecyclerView list = activity.findViewById(listId);
        // Waits on the adapter's count rather than on child views, which exist only after the
        // layout below.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // A spec of 0 is UNSPECIFIED with size zero; the explicit 800 by 1200 layout that follows
        // is what gives the rows room to be created.
        list.measure(0, 0);
        list.layout(0, 0, 800, 1200);
        return list.getChildAt(0);
    }

    @Test
    public void aSearchedPlaceIsBookmarkedAndReturned() throws Exception {
        // The lower-case partial query matches "City Hospital" but not "City Blood Bank".
        SearchActivity activity = search("city hos");

        View row = firstRow(activity, R.id.id_recycler_view_hospitals);
        assertEquals("City Hospital", ((TextView) row.findViewById(R.id.id_text_title)).getText().toString());
        // Only the hospital section holds a match, so the clinic section stays hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_parent_hospital).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.id_parent_clinic).getVisibility());
        row.findViewById(R.id.id_image_bookmark).performClick();
        // The bookmark request completes asynchronously, so the test waits for the store's list to
        // fill before it reads it.
        StandIn.waitFor(() -> !standIn.backend.store.list("bookmark").isEmpty());
        assertEquals("h1", standIn.backend.store.list("bookmark").get(0).get("hospitalUID"));

        row.performClick();
        assertTrue(activity.isFinishing());
        // Tapping the row finishes the screen and returns the chosen place under the extra key
        // "13".
        PlacesModel picked = shadowOf(activity).getResultIntent().getParcelableExtra("13");
        assertEquals("City Hospital", picked.getHospitalName());
    }

    @Test
    public void aSearchWithoutMatchesSaysSo() throws Exception {
        SearchActivity activity = search("nowhere");
        TextView description = activity.findViewById(R.id.id_text_inbox_description);
        String nothingFound = activity.getString(R.string.string_message_inbox_empty_search_data);
        // The empty-result text arrives only with the response, so the test waits for it before
        // asserting.
        StandIn.waitFor(() -> nothingFound.equals(description.getText().toString()));

        assertEquals(nothingFound, description.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_linear_inbox_empty).getVisibility());
    }

    @Test
    public void hospitalBookmarksStayShownWhenThereAreNoClinicOnes() throws Exception {
        // One hospital bookmark and no clinic bookmark; no query is typed, so openLoaded alone
        // shows the bookmark sections.
        place("h1", "City Hospital", "1");
        standIn.add("bookmark", "userId", standIn.user.id, "hospitalUID", "h1");

        SearchActivity activity = openLoaded();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_parent_hospital_bookmarked).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.id_parent_clinic_bookmarked).getVisibility());
    }
}
