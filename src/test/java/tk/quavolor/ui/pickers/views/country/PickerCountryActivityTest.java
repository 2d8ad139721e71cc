/*
 * Checks PickerCountryActivity in multi-select mode, launched with three countries wrapped in a
 * CountryData extra. Results go through the static callback, which each test sets before the
 * activity is built and clears afterwards. Rows are tapped on the ListView that is the view of the
 * fragment tagged "FragNav". The fab reports the chosen countries and finishes. Pressing back with
 * a selection shows a discard prompt before the activity may finish.
 */
package tk.quavolor.ui.pickers.views.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import callbacks.CountryCallback;
import countries.Country;
import models.CountryData;
import resources.Ids;

@RunWith(RobolectricTestRunner.class)
public class PickerCountryActivityTest {
    /**
     * india and nepal are kept as fields so the result can be compared with them. Bhutan, in the
     * middle, is never tapped.
     */
    private final Country india = new Country("India", "IN", 91);
    private final Country nepal = new Country("Nepal", "NP", 977);
    private ArrayList<Country> reported;
    private PickerCountryActivity activity;

    @Before
    public void start() {
        // callback is static, so the value set here outlives the activity and is cleared in clear.
        PickerCountryActivity.callback = new CountryCallback() {
            @Override
            public void onCountriesSelected(ArrayList<Country> countries) {
                reported = countries;
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickerCountryActivity.class)
                .putExtra("selMode", true)
                .putExtra("data", new CountryData(new ArrayList<>(Arrays.asList(india, new Country("Bhutan", "BT", 975), nepal))));
        activity = Robolectric.buildActivity(PickerCountryActivity.class, intent).setup().get();
    }

    @After
    public void clear() {
        PickerCountryActivity.callback = null;
    }

    private void tap(int position) {
        // The fragment tagged "FragNav" has the ListView as its root view.
        ListView list = (ListView) activity.getSupportFragmentManager().findFragmentByTag("FragNav").getView();
        // The row view, its position and an id equal to the position are passed, just as a real
        // tap would pass them.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void picksCountriesAndReportsThem() {
        tap(0);
        tap(2);
        activity.findViewById(Ids.fab).performClick();

        // Only the two tapped countries are reported, in the order they were tapped.
        assertEquals(Arrays.asList(india, nepal), reported);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithASelectionAsksBeforeDiscarding() {
        tap(0);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // With a country selected, back shows a prompt instead of finishing.
        assertFalse(activity.isFinishing());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button discards the selection. The activity finishes and the callback never
        // runs, so reported stays null.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(reported);
    }
}
