/*
 * Checks that the request detail screen fills its header from a stored request record and lists
 * the donors recorded against it, and that an id with no record gives a toast and leaves the
 * header empty. Each test first seeds the backend store of the StandIn rule, which also signs a
 * user in. It then builds the activity with the request id in extra "1", waits for the background
 * load, and reads the views by id.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;
import com.torroto.StandIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class RequestExploreActivityTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoSessionManager();

    @Test
    public void showsAClosedRequestAndTheDonorsWhoGave() throws Exception {
        // The row follows the blood_request layout: owner id and status as plain strings, with the
        // whole request as a JSON string in "json", which is what the screen renders.
        Map<String, String> stored = new ConcurrentHashMap<>();
        stored.put("UID", "77");
        stored.put("userid", standIn.user.id);
        stored.put("status", "1");
        stored.put("json", new JSONObject().put("UID", "77").put("firstName", "Asha").put("lastName", "Rao").put("requestType", 1)
                .put("bloodGroups", new org.json.JSONArray().put("A+").put("O-")).put("totalUnits", 2).put("remainingUnits", 2)
                .put("acceptCount", 0).put("hospitalName", "City Hospital").put("countryCode", 91).put("mobileNumber", "9876543210").toString());
        standIn.backend.store.list("blood_request").add(stored);
        // Two new users each post a one-unit donation through the donate endpoint, so the donor
        // list should end with two rows, the first poster first.
        standIn.post(standIn.newUser("Ravi", "Kumar"), "/api/userrequest/donate", "requestUID=77&units=1");
        standIn.post(standIn.newUser("Meena", "Iyer"), "/api/userrequest/donate", "requestUID=77&units=1");

        RequestExploreActivity activity = Robolectric.buildActivity(RequestExploreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RequestExploreActivity.class).putExtra("1", "77")).setup().get();
        RecyclerView donors = activity.findViewById(R.id.id_recycler_view_donated);
        // The adapter is only awaited, not the header, so the header asserts below assume both are
        // filled by the same load.
        StandIn.waitFor(() -> donors.getAdapter() != null);

        assertEquals("Asha Rao", text(activity, R.id.id_text_name));
        assertEquals("2", text(activity, R.id.id_text_count_unit));
        // The expected 2 matches the two donations, not the 0 seeded in acceptCount, so this count
        // does not come straight from the stored JSON.
        assertEquals("2", text(activity, R.id.id_text_count_accepted));
        // The number is shown as "+", the countryCode field, a hyphen, then mobileNumber, joined
        // from two separate JSON fields.
        assertEquals("+91-9876543210", text(activity, R.id.id_text_number));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_parent_blood_replacement).getVisibility());
        assertEquals(2, donors.getAdapter().getItemCount());
        // Robolectric runs no layout pass by itself, so the list is measured and laid out by hand;
        // without this getChildAt(0) would return null.
        donors.measure(0, 0);
        donors.layout(0, 0, 1000, 1000);
        assertEquals("Ravi Kumar", ((TextView) donors.getChildAt(0).findViewById(R.id.id_text_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.id_linear_inbox_empty).getVisibility());
    }

    @Test
    public void anUnknownRequestIsReported() throws Exception {
        // No blood_request row has id "404", so the load must fail with a toast instead of filling
        // the screen.
        RequestExploreActivity activity = Robolectric.buildActivity(RequestExploreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RequestExploreActivity.class).putExtra("1", "404")).setup().get();
        StandIn.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Unknown request", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) activity.findViewById(R.id.id_text_name)).getText().toString().isEmpty());
    }

    /**
     * Reads a TextView's text by id; it throws ClassCastException if the id names a view that is
     * not a TextView.
     */
    private static String text(RequestExploreActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
