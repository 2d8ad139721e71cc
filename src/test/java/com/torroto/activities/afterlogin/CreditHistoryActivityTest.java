/*
 * Robolectric tests of the credit history screen for a signed-in session. Each test seeds credit
 * records into the backend the rule serves, opens the activity through open(), and checks which
 * rows are listed, how their value and date are formatted, and when the list gives way to the
 * empty message. The last test seeds after opening and calls onRefresh so the activity fetches
 * again.
 */
package com.torroto.activities.afterlogin;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torroto.R;
import com.torroto.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditHistoryActivityTest {

    /**
     * The rule signs a user in before each test. Records keyed to that user's id count as the
     * user's, and the token it holds is what the activity sends.
     */
    @Rule
    public StandIn standIn = new StandIn().signedIntoLoginSession();

    /**
     * Passes "5" as the for_POINT extra; the first test reads it back as the point field's hint.
     */
    private CreditHistoryActivity open() throws InterruptedException {
        CreditHistoryActivity activity = Robolectric.buildActivity(CreditHistoryActivity.class,
                new Intent().putExtra("for_POINT", "5")).setup().get();
        RecyclerView list = activity.findViewById(R.id.for_all_one_recycler_view);
        // The wait ends on either outcome: an adapter attached when rows came back, or the list
        // hidden when there were none or the call failed.
        StandIn.waitFor(() -> list.getAdapter() != null || list.getVisibility() == View.GONE);
        // RecyclerView only creates child rows once it is measured and laid out, so without these
        // two calls getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return activity;
    }

    @Test
    public void listsTheCreditsStoredForTheUser() throws Exception {
        standIn.add("credit", "userid", standIn.user.id, "reason", "Donation to Asha Rao", "value", "10", "date_time", "2026-12-01 10:00:00");
        standIn.add("credit", "userid", standIn.user.id, "reason", "Request filed", "value", "-5", "date_time", "2026-12-02 11:00:00");
        // This record belongs to another user, so the count of 2 below proves the list keeps only
        // the signed-in user's credits.
        standIn.add("credit", "userid", "someone-else", "reason", "Other user", "value", "7", "date_time", "2026-12-02 11:00:00");

        CreditHistoryActivity activity = open();

        RecyclerView list = activity.findViewById(R.id.for_all_one_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Donation to Asha Rao", ((TextView) list.getChildAt(0).findViewById(R.id.id_title)).getText().toString());
        // A positive value gets a "+ " prefix with a space, while a negative one keeps its own
        // sign, as the "-5" check shows.
        assertEquals("+ 10", ((TextView) list.getChildAt(0).findViewById(R.id.id_point)).getText().toString());
        // Only the date part of date_time is shown; the time is dropped.
        assertEquals("2026-12-01", ((TextView) list.getChildAt(0).findViewById(R.id.id_date)).getText().toString());
        assertEquals("-5", ((TextView) list.getChildAt(1).findViewById(R.id.id_point)).getText().toString());
        assertEquals("5", ((TextView) activity.findViewById(R.id.id_credt_point_text)).getHint().toString());
    }

    @Test
    public void aSessionTheServerRefusesShowsTheEmptyMessage() throws Exception {
        standIn.add("credit", "userid", standIn.user.id, "reason", "Donation to Asha Rao", "value", "10", "date_time", "2026-12-01 10:00:00");
        // Changing the token makes the backend refuse the session, so the seeded credit never
        // reaches the list.
        standIn.user.token = "expired";

        CreditHistoryActivity activity = open();

        assertEquals(View.GONE, activity.findViewById(R.id.for_all_one_recycler_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_volley_error_linear_inbox_empty).getVisibility());
    }

    @Test
    public void aRefreshAfterAnEmptyListShowsTheNewCredits() throws Exception {
        CreditHistoryActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.for_all_one_recycler_view);
        // With no credits seeded, the first answer leaves the list hidden.
        assertEquals(View.GONE, list.getVisibility());
        standIn.add("credit", "userid", standIn.user.id, "reason", "Donation to Asha Rao", "value", "10", "date_time", "2026-12-01 10:00:00");

        activity.onRefresh();
        StandIn.waitFor(() -> list.getAdapter() != null);

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.id_volley_error_linear_inbox_empty).getVisibility());
    }
}
