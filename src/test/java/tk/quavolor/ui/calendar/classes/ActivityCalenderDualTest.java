package tk.quavolor.ui.calendar.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    private int year, month;

    @Before
    public void start() {
        Calendar today = Calendar.getInstance();
        year = today.get(Calendar.YEAR);
        month = today.get(Calendar.MONTH);
        activity = Robolectric.buildActivity(ActivityCalenderDual.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCalenderDual.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a day of this month in the month list, which opens on this month. */
    private void tap(int day) {
        RecyclerView months = activity.findViewById(ViewIds.monthList);
        RecyclerView grid = months.findViewHolderForAdapterPosition(month).itemView.findViewById(ViewIds.dayGrid);
        int lead = new GregorianCalendar(year, month, 1).get(Calendar.DAY_OF_WEEK) - 1;
        grid.findViewHolderForAdapterPosition(lead + day - 1).itemView.findViewById(ViewIds.container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksARangeAndReturnsIt() {
        tap(3);
        tap(7);
        activity.findViewById(ViewIds.confirmButton).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SelectedDate from = shadowOf(activity).getResultIntent().getParcelableExtra("do");
        SelectedDate to = shadowOf(activity).getResultIntent().getParcelableExtra("dt");
        assertEquals(3, from.getDay());
        assertEquals(7, to.getDay());
        assertEquals(month, to.getMonth());
        assertEquals(year, to.getYear());
    }

    @Test
    public void anEarlierSecondTapStartsAgainInsteadOfEndingTheRange() {
        tap(10);
        tap(5);

        assertEquals("5 " + new model.CalendarData().monthNames[month].substring(0, 3) + ", " + year,
                ((TextView) activity.findViewById(ViewIds.fromLabel)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(ViewIds.confirmButton).getVisibility());
        activity.onClickFloat(null);
        assertFalse(activity.isFinishing());
    }
}
