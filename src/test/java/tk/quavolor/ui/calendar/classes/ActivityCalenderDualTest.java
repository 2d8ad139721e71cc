/*
 * Exercises ActivityCalenderDual, a range picker with a year list, a list of month rows and a day
 * grid inside each row. Tests either use the default launch, which opens on the current month, or
 * use open to pass year limits and from/to dates as extras. cell scrolls the month list to bring a
 * row into existence, then finds a day by offsetting past the leading cells before the 1st. A
 * first tap sets the start and a later tap sets the end. The confirm button returns both dates as
 * SelectedDate extras "do" and "dt".
 */
package tk.quavolor.ui.calendar.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.SelectedDate;
import res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class ActivityCalenderDualTest {
    private ActivityCalenderDual activity;
    /**
     * year and month come from the system clock, because the default launch opens on the current
     * month.
     */
    private int year, month;

    @Before
    public void start() {
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH);
        activity = Robolectric.buildActivity(ActivityCalenderDual.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCalenderDual.class)).setup().get();
        // Idling lets the lists finish the layout they posted, so view holders can be found right
        // after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a day of this month in the month list, which opens on this month. */
    private void tap(int day) {
        tap(year, month, day);
    }

    private void tap(int y, int m, int day) {
        // The click goes to the cell's container view, which is the clickable part of a day cell.
        cell(y, m, day).findViewById(ViewIds.container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cell of a day of the year shown, its month row brought into view. */
    private View cell(int y, int m, int day) {
        RecyclerView months = activity.findViewById(ViewIds.monthList);
        // The month's index is used as its adapter position, so the month list holds one year's
        // months starting at January.
        months.scrollToPosition(m);
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition only finds rows that have been laid out, which is why
        // the scroll and idle come first.
        RecyclerView grid = months.findViewHolderForAdapterPosition(m).itemView.findViewById(ViewIds.dayGrid);
        // DAY_OF_WEEK is 1 for Sunday, so lead counts the cells before the 1st in a Sunday-first
        // grid. With lead 2, day 10 sits at position 2 + 10 - 1 = 11.
        int lead = new GregorianCalendar(y, m, 1).get(Calendar.DAY_OF_WEEK) - 1;
        return grid.findViewHolderForAdapterPosition(lead + day - 1).itemView;
    }

    /** Opens the range calendar on the given dates, within the years minY to maxY. */
    private void open(int minY, int maxY, int... dates) {
        // Dates are passed as day, zero-based month and year under df/mf/yf for the start and
        // dt/mt/yt for the end.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCalenderDual.class)
                .putExtra("minY", minY).putExtra("maxY", maxY)
                .putExtra("df", dates[0]).putExtra("mf", dates[1]).putExtra("yf", dates[2]);
        // The end date is sent only when six numbers are given.
        if (dates.length > 3) intent.putExtra("dt", dates[3]).putExtra("mt", dates[4]).putExtra("yt", dates[5]);
        activity = Robolectric.buildActivity(ActivityCalenderDual.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a year in the year list, which lists maxY first. */
    private void expandYear(int index) {
        // The year list puts maxY first, so index 0 is the newest year.
        RecyclerView years = activity.findViewById(ViewIds.yearList);
        years.scrollToPosition(index);
        shadowOf(Looper.getMainLooper()).idle();
        years.findViewHolderForAdapterPosition(index).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void picksARangeAndReturnsIt() {
        tap(3);
        tap(7);
        // Confirming after two increasing taps returns the range.
        activity.findViewById(ViewIds.confirmButton).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SelectedDate from = shadowOf(activity).getResultIntent().getParcelableExtra("do");
        SelectedDate to = shadowOf(activity).getResultIntent().getParcelableExtra("dt");
        assertEquals(3, from.getDay());
        assertEquals(7, to.getDay());
        // getMonth is zero-based like Calendar.MONTH, so it matches the month read from the clock.
        assertEquals(month, to.getMonth());
        assertEquals(year, to.getYear());
    }

    @Test
    public void anEarlierSecondTapStartsAgainInsteadOfEndingTheRange() {
        tap(10);
        tap(5);

        // The label is the day, the first three letters of the month name, a comma and the year.
        // After the tap on day 5 it shows that day as the new start.
        assertEquals("5 " + new model.CalendarData().monthNames[month].substring(0, 3) + ", " + year,
                ((TextView) activity.findViewById(ViewIds.fromLabel)).getText().toString());
        // The confirm button stays hidden while the range has only a start.
        assertEquals(View.GONE, activity.findViewById(ViewIds.confirmButton).getVisibility());
        // Calling onClickFloat directly with no end chosen must not finish the activity either.
        activity.onClickFloat(null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void datesItOpensOnAreReturnedWithTheirMonthNumberedFromOne() {
        // The picker opens on 3 Jan to 7 Jan 2030 and is confirmed at once. The month written into
        // the parcel reads "01", one-based, even though mf was passed as 0.
        open(2030, 2030, 3, 0, 2030, 7, 0, 2030);
        activity.findViewById(ViewIds.confirmButton).performClick();

        SelectedDate from = shadowOf(activity).getResultIntent().getParcelableExtra("do");
        assertEquals("01", ActivityCalenderSingleTest.monthNumber(from));
    }

    @Test
    public void aDayBetweenDatesInTwoYearsBecomesTheNewEnd() {
        // The range runs from 3 Jan 2030 to 5 Jan 2031, and a tap on 10 Jan 2030 falls inside it.
        // That tap replaces the end, not the start.
        open(2029, 2031, 3, 0, 2030, 5, 0, 2031);
        tap(2030, 0, 10);
        activity.findViewById(ViewIds.confirmButton).performClick();

        SelectedDate to = shadowOf(activity).getResultIntent().getParcelableExtra("dt");
        assertEquals(10, to.getDay());
        assertEquals(2030, to.getYear());
    }

    @Test
    public void aCellFirstShownAsALeadingDayCanBeTappedWhenItShowsADay() {
        // January 2030 starts on a Tuesday, so its first two cells belong to December.
        open(2030, 2030, 15, 0, 2030);
        // The cell's parent is the day grid of January 2030.
        RecyclerView grid = (RecyclerView) cell(2030, 0, 1).getParent();
        RecyclerView.ViewHolder leading = grid.findViewHolderForAdapterPosition(0);
        // Position 0 is a leading cell before the 1st, so it must not be clickable.
        assertFalse(leading.itemView.findViewById(ViewIds.container).isClickable());

        ((RecyclerView.Adapter) grid.getAdapter()).bindViewHolder(leading, 2 + 20 - 1);
        assertTrue(leading.itemView.findViewById(ViewIds.container).isClickable());
    }

    @Test
    public void aDayInALaterYearMovesTheEndOfTheRangeThere() {
        // The range starts as 5 Nov to 10 Nov 2030 within 2030 to 2031. expandYear(0) opens 2031,
        // the first year listed, and 3 Nov 2031 becomes the new end.
        open(2030, 2031, 5, 10, 2030, 10, 10, 2030);
        expandYear(0);
        tap(2031, 10, 3);
        assertEquals("3 Nov, 2031", text(ViewIds.toLabel));

        // The range's old end and inside in 2030 are cleared.
        expandYear(1);
        View oldEnd = cell(2030, 10, 10);
        assertEquals(View.GONE, oldEnd.findViewById(ViewIds.labelText).getVisibility());
        assertFalse(oldEnd.findViewById(ViewIds.container).isSelected());
        assertFalse(cell(2030, 10, 7).findViewById(ViewIds.startBar).isSelected());
    }

    @Test
    public void aDayInAnEarlierYearStartsAgainFromThere() {
        // The calendar opens with only a start of 10 Feb 2030. expandYear(1) opens 2029, and a tap
        // on 5 Mar 2029, before that start, begins a new range.
        open(2029, 2030, 10, 1, 2030);
        expandYear(1);
        tap(2029, 2, 5);

        assertEquals("5 Mar, 2029", text(ViewIds.fromLabel));
        assertEquals(View.GONE, activity.findViewById(ViewIds.confirmButton).getVisibility());
    }
}
