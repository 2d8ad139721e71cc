/*
 * Stores a place as recent through a SearchViewModel, then attaches SearchRecentlyPlacesFrag to a
 * bare AppCompatActivity. It checks three things: the fragment's list shows that place, a tap on
 * its row hands the same object to the listener, and the clear button hides the recent section.
 * The place is saved through a separate SearchViewModel instance before the fragment exists, so
 * the test depends on that saved state being what the fragment reads when its view is built.
 */
package com.torroto.ui.frags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;
import com.torroto.jetpack.entities.PlacesModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import actions.ItemAction;
import callbacks.ItemActionListener;
import m8.SearchViewModel;

@RunWith(RobolectricTestRunner.class)
public class SearchRecentlyPlacesFragTest {

    @Test
    public void aPickedPlaceIsListedAndClearedAndATapReachesTheHost() {
        PlacesModel place = new PlacesModel("h1", "City Hospital", "Ring Road", 1);
        // The place goes in before the fragment is created, so the list must already hold it when
        // the fragment first binds its adapter.
        new SearchViewModel().updatePlace(place, ItemAction.ACTION_RECENT);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SearchRecentlyPlacesFrag fragment = new SearchRecentlyPlacesFrag();
        // A one-element array lets the anonymous listener hand the tapped item back, since a
        // captured local must be effectively final.
        Object[] tapped = new Object[1];
        // The listener is set before the fragment is added, so it is in place before any row can
        // be bound or clicked.
        fragment.setListener(new ItemActionListener() {
            @Override
            public void onItemClick(Object item) {
                tapped[0] = item;
            }
        });
        // commitNow runs the transaction at once, so the view exists when the next lines look it
        // up, and idle then drains work the fragment posted to the main looper.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = fragment.requireView().findViewById(R.id.id_recycler_view_recent);
        // The RecyclerView makes its child rows only during layout, so without this measure and
        // layout getChildAt(0) would have no row to click.
        list.measure(0, 0);
        list.layout(0, 0, 800, 800);
        list.getChildAt(0).performClick();
        // assertSame requires the listener to receive the very instance that was stored, not an
        // equal copy.
        assertSame(place, tapped[0]);

        fragment.requireView().findViewById(R.id.id_button_clear).performClick();
        // Clearing hides the whole recent section's parent, not just the list inside it.
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.id_parent_recent).getVisibility());
    }
}
