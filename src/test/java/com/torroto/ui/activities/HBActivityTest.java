package com.torroto.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.torroto.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import callbacks.RequestCallback;
import fragments.ListFragment;
import viewmodels.PlacesViewModel;

/**
 * The map itself needs Play services, which Robolectric lacks: the screen runs up to the map, and
 * the places come in as the map's camera-idle fetch brings them (the screen's PlacesViewModel,
 * asked for the places near a point).
 */
@RunWith(RobolectricTestRunner.class)
public class HBActivityTest {

    @Rule
    public SignedIn signedIn = new SignedIn();

    private void place(String id, String name, String type, String latitude) {
        Map<String, String> place = new ConcurrentHashMap<>();
        place.put("hospitalUID", id);
        place.put("hospitalName", name);
        place.put("type", type);
        place.put("latitude", latitude);
        place.put("longitude", "72.87");
        signedIn.backend.store.list("place").add(place);
    }

    private HBActivity nearby(double latitude) {
        HBActivity activity = Robolectric.buildActivity(HBActivity.class).setup().get();
        new ViewModelProvider(activity).get(PlacesViewModel.class).fetchPlaces(new LatLng(latitude, 72.87), new RequestCallback());
        return activity;
    }

    private static RecyclerView tab(HBActivity activity, int position) {
        Fragment fragment = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ListFragment).skip(position).findFirst().get();
        return (RecyclerView) fragment.requireView();
    }

    @Test
    public void nearbyPlacesFillTheTabsAndAStarIsKept() throws Exception {
        place("h1", "City Hospital", "1", "19.07");
        place("b1", "Red Cross Blood Bank", "2", "19.08");
        place("far", "Hill Hospital", "1", "21.00");

        HBActivity activity = nearby(19.07);
        RecyclerView hospitals = tab(activity, 0);
        SignedIn.waitFor(() -> hospitals.getAdapter().getItemCount() > 0);

        assertEquals(1, hospitals.getAdapter().getItemCount());
        assertEquals(1, tab(activity, 1).getAdapter().getItemCount());
        hospitals.measure(0, 0);
        hospitals.layout(0, 0, 800, 800);
        View row = hospitals.getChildAt(0);
        assertEquals("City Hospital", ((TextView) row.findViewById(R.id.id_text_title)).getText().toString());
        row.findViewById(R.id.id_image_bookmark).performClick();
        SignedIn.waitFor(() -> !signedIn.backend.store.list("bookmark").isEmpty());
        assertEquals("h1", signedIn.backend.store.list("bookmark").get(0).get("hospitalUID"));
    }

    @Test
    public void noPlaceNearbyShowsTheEmptyState() throws Exception {
        place("far", "Hill Hospital", "1", "21.00");

        HBActivity activity = nearby(19.07);
        SignedIn.waitFor(() -> activity.findViewById(R.id.id_view_empty).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_view_empty).getVisibility());
        assertTrue(tab(activity, 0).getAdapter().getItemCount() == 0);
    }
}
