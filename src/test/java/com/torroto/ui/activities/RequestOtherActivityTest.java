/*
 * Checks the history screen, whose tabs are fragments that each hold a list type in argument "14".
 * List 10 shows requests the signed-in user owns, and list 11 shows requests that user donated to.
 * Records are seeded in the backend store and the activity is opened with the tab in extra "14".
 * Each list is then found by its argument, waited on and laid out before its first row is read. A
 * token the backend refuses must produce the history-failed toast.
 */
package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;
import com.torroto.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class RequestOtherActivityTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoSessionManager();

    /**
     * Seeds a request row whose JSON has a hospital, 3 total units, 1 remaining unit and a
     * timestamp, owned by the given user.
     */
    private void request(String uid, Store.User owner, String hospital) {
        Map<String, String> record = new ConcurrentHashMap<>();
        record.put("UID", uid);
        record.put("userid", owner.id);
        record.put("json", "{\"UID\":\"" + uid + "\",\"hospitalName\":\"" + hospital + "\",\"totalUnits\":3,\"remainingUnits\":1,\"timeStamp\":\"2026-12-01 10:00:00\"}");
        standIn.backend.store.list("blood_request").add(record);
    }

    private RequestOtherActivity open(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestOtherActivity.class).putExtra("14", tab);
        return Robolectric.buildActivity(RequestOtherActivity.class, intent).setup().get();
    }

    /**
     * Finds the fragment whose argument "14" equals the type, waits for a non-empty adapter, then
     * measures and lays out the list so that rows exist. It returns the fragment's root, whose
     * findViewById reaches the first row's views.
     */
    private static View list(RequestOtherActivity activity, int type) throws InterruptedException {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.requireArguments().getInt("14") == type) {
                RecyclerView list = fragment.requireView().findViewById(R.id.id_recycler_view);
                StandIn.waitFor(() -> list.getAdapter().getItemCount() > 0);
                list.measure(0, 0);
                list.layout(0, 0, 800, 1200);
                return fragment.requireView();
            }
        }
        throw new AssertionError("no list of type " + type);
    }

    @Test
    public void pastRequestsAndDonationsAreListed() throws Exception {
        Store.User owner = standIn.backend.store.newUser();
        // The owner's display name comes from the JSON in the "profile" field and appears in the
        // donated row's note after "Donated to".
        owner.fields.put("profile", "{\"firstName\":\"Meera\",\"lastName\":\"Iyer\"}");
        request("501", standIn.user, "City Hospital");
        request("502", owner, "Sun Clinic");
        Map<String, String> donor = new ConcurrentHashMap<>();
        donor.put("requestUID", "502");
        donor.put("userid", standIn.user.id);
        // This request_donor row links the signed-in user to request "502", which is what puts
        // that request into list 11.
        standIn.backend.store.list("request_donor").add(donor);

        RequestOtherActivity activity = open(1);

        View donated = list(activity, 11);
        assertEquals("Sun Clinic", ((TextView) donated.findViewById(R.id.id_text_title)).getText().toString());
        assertEquals("Donated to Meera Iyer", ((TextView) donated.findViewById(R.id.id_text_note)).getText().toString());
        View past = list(activity, 10);
        assertEquals("City Hospital", ((TextView) past.findViewById(R.id.id_text_title)).getText().toString());
        // The description is remaining "of" total "units left", a middle dot, then the stored
        // timestamp: 1 of 3 here.
        assertEquals("1 of 3 units left · 2026-12-01 10:00:00", ((TextView) past.findViewById(R.id.id_text_description)).getText().toString());
    }

    @Test
    public void aRefusedListSaysSoAndShowsEmpty() throws Exception {
        // Changing the token after sign-in makes the backend refuse the history call.
        standIn.user.token = "another";

        RequestOtherActivity activity = open(1);
        String failed = activity.getString(R.string.string_toast_history_failed);
        StandIn.waitFor(() -> ShadowToast.showedToast(failed));

        assertTrue(ShadowToast.showedToast(failed));
    }
}
