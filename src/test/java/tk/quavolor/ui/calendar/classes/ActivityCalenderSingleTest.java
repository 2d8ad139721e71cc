/*
 * Exercises ActivityCalenderSingle, a one-date picker whose ViewPager shows one month per page.
 * Each page is a fragment whose view is the day grid. tap finds a page's fragment by the tag
 * FragmentPagerAdapter gives it and clicks a day past the leading cells. The float button returns
 * the picked date as the "data" extra. Other tests check the minimum-date limit and the up button.
 * The recreate tests check that pages restored after a configuration change still pass taps to the
 * new activity, including after the year changes.
 */
package tk.quavolor.ui.calendar.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import model.SelectedDate;
import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ActivityCalenderSingleTest {
    /**
     * activity is replaced in the recreate tests, so it always points at the live instance.
     */
    private ActivityCalenderSingle activity;

    @Before
    public void start() {
        // Without a preset date the calendar opens on January of the newest year: 2030, the only
        // one here, with January 10 the earliest day allowed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCalenderSingle.class)
                .putExtra("maxY", 2030).putExtra("minY", 2030).putExtra("minM", 0).putExtra("minD", 10);
        activity = Robolectric.buildActivity(ActivityCalenderSingle.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapJanuary2030(int day) {
        // Month 0 is January.
        tap(2030, 0, day);
    }

    private void tap(int year, int month, int day) {
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and the item
        // id, which defaults to the position. The month index is therefore the page position, and
        // only pages the pager has created can be found this way.
        RecyclerView grid = (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + ViewIds.viewPager + ":" + month).getView();
        // DAY_OF_WEEK is 1 on Sunday, so lead is the number of cells before the 1st, and day 15 of
        // a month with lead 2 sits at position 16.
        int lead = new GregorianCalendar(year, month, 1).get(Calendar.DAY_OF_WEEK) - 1;
        grid.findViewHolderForAdapterPosition(lead + day - 1).itemView.findViewById(ViewIds.container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksADateAndReturnsIt() {
        tapJanuary2030(15);
        // The chosen date appears as the day, the short month name and the year as soon as it is
        // tapped.
        assertEquals("15 Jan, 2030", ((TextView) activity.findViewById(ViewIds.dateText)).getText().toString());
        activity.findViewById(ViewIds.floatButton).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries a zero-based month, 0 for January, unlike the string in the parcel.
        SelectedDate date = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        assertEquals(15, date.getDay());
        assertEquals(0, date.getMonth());
        assertEquals(2030, date.getYear());
    }

    @Test
    public void aDayBeforeTheEarliestAllowedCannotBePicked() {
        // Day 5 is before the earliest allowed day, January 10. The tap is ignored, leaving no
        // text and no confirm button.
        tapJanuary2030(5);
        assertEquals(View.GONE, activity.findViewById(ViewIds.floatButton).getVisibility());
        assertEquals("", ((TextView) activity.findViewById(ViewIds.dateText)).getText().toString());

        // The home item, the toolbar's up arrow, finishes the activity with RESULT_CANCELED
        // because no date was returned.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /** The two-digit month a picked date carries, read in the order it writes itself out. */
    static String monthNumber(SelectedDate date) {
        // The parcel is read back in the order writeToParcel wrote it: three ints, a serializable
        // and three strings are skipped, and the fourth string is the month.
        Parcel parcel = Parcel.obtain();
        date.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it must be rewound before reading.
        parcel.setDataPosition(0);
        parcel.readInt();
        parcel.readInt();
        parcel.readInt();
        parcel.readSerializable();
        parcel.readString();
        parcel.readString();
        parcel.readString();
        return parcel.readString();
    }

    @Test
    public void thePickedDateNumbersItsMonthFromOne() {
        tapJanuary2030(15);
        activity.findViewById(ViewIds.floatButton).performClick();

        SelectedDate date = shadowOf(activity).getResultIntent().getParcelableExtra("data");
        // The month string is "01" for January, one more than the zero-based getMonth.
        assertEquals("01", monthNumber(date));
    }

    @Test
    public void aDayTappedAfterTurningTheScreenIsPicked() {
        // Opened on a date already chosen, as the profile's date of birth does.
        ActivityController<ActivityCalenderSingle> controller = Robolectric.buildActivity(ActivityCalenderSingle.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCalenderSingle.class)
                        .putExtra("d", 20).putExtra("m", 0).putExtra("y", 2030).putExtra("maxY", 2030).putExtra("minY", 2030)).setup();
        // recreate destroys the activity and builds a new one from its saved state, as turning the
        // screen does. Its restored pager fragments must then deliver taps to the new instance.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        tapJanuary2030(15);
        assertEquals("15 Jan, 2030", ((TextView) activity.findViewById(ViewIds.dateText)).getText().toString());
    }

    @Test
    public void aDayTappedAfterTurningTheScreenOnAnotherMonthIsPicked() {
        ActivityController<ActivityCalenderSingle> controller = Robolectric.buildActivity(ActivityCalenderSingle.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCalenderSingle.class)
                        .putExtra("d", 20).putExtra("m", 0).putExtra("y", 2030).putExtra("maxY", 2030).putExtra("minY", 2029)).setup();
        ((ViewPager) controller.get().findViewById(ViewIds.viewPager)).setCurrentItem(6, false);
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();

        tap(2030, 6, 15);
        assertEquals("15 Jul, 2030", ((TextView) activity.findViewById(ViewIds.dateText)).getText().toString());

        // A month restored from before the turn, shown again after another year is picked.
        ((RecyclerView) activity.findViewById(ViewIds.yearList)).findViewHolderForAdapterPosition(1).itemView.performClick();
        ((ViewPager) activity.findViewById(ViewIds.viewPager)).setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        tap(2029, 0, 15);
        assertEquals("15 Jan, 2029", ((TextView) activity.findViewById(ViewIds.dateText)).getText().toString());
    }
}
