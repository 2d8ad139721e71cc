/*
 * Robolectric tests of the dashboard home activity and its three tabs, CurrentFrag,
 * DonorHistoryFrag and SuccesfullyFrag. Each test seeds request, address, donation or credit
 * records in the backend store, opens the activity, and checks the rows, dialogs, store writes and
 * started activities that result. request() seeds an address together with a request that points
 * to it, and list() finds a tab's fragment, waits for its answer and lays out its list so rows
 * exist. Some tests route endpoints through latches so that answers arrive after the home is
 * destroyed; others record URLs to check the scheme.
 */
package com.torroto.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.activities.afterlogin.CreditHistoryActivity;
import com.torroto.activities.finddoner.FindActivity;
import com.torroto.ui.activities.ProfileActivity;
import com.torroto.volley.VolleySingleton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class DashboardHomeActivityTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoLoginSession();

    /** A live request of another user, at an address in Mumbai. */
    private Map<String, String> request(String hisId, String requester) {
        // The address id is "a" plus the request's his_id, so each seeded request links to its own
        // address through address_id.
        standIn.add("address", "id", "a" + hisId, "address", "12 Hill Road", "city", "Mumbai", "state", "Maharashtra",
                "country", "India", "pincode", "400001");
        // The returned map is the stored record itself: tests change it to alter the server's view
        // of the request, or read it to see the server's updates.
        return standIn.add("request", "his_id", hisId, "userid", requester, "first_name", "Asha", "last_name", "Rao",
                "mobile", "+919812345678", "blood_group_id", "1", "unit_required", "2", "required_upto", "2099-01-31",
                "date_time", "2026-12-01 09:00:00", "status", "2", "verified", "true", "otp", "111111", "token", "t",
                "address_id", "a" + hisId);
    }

    private DashboardHomeActivity open() {
        return Robolectric.buildActivity(DashboardHomeActivity.class).setup().get();
    }

    /** The tab's list once its request has been answered, laid out so its rows exist. */
    private static <T extends Fragment> T tab(DashboardHomeActivity activity, Class<T> type) {
        // Returns the first attached fragment of the given class. It throws AssertionError when
        // none is attached, so a missing tab fails the test with its class named.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    private RecyclerView list(DashboardHomeActivity activity, Class<? extends Fragment> type) throws InterruptedException {
        // getView() is non-null only once the fragment's view has been created, which setup() in
        // open() brings about.
        RecyclerView list = tab(activity, type).getView().findViewById(R.id.for_all_one_recycler_view);
        StandIn.waitFor(() -> list.getAdapter() != null || list.getVisibility() == View.GONE);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theDrawerHeaderShowsTheSignedInProfile() {
        com.torroto.jetpack.entities.ProfileModel profile = new com.torroto.jetpack.entities.ProfileModel();
        profile.setFirst("Meera");
        // The profile is saved before the activity opens, so the drawer header can read the first
        // name from the session.
        session.SessionManager.getInstance().saveProfile(profile);

        DashboardHomeActivity activity = open();

        assertEquals("Meera", text(activity.findViewById(R.id.id_navigation), R.id.id_nav_profile_name));
    }

    @Test
    public void currentRequestsListOthersLiveRequestsAndARejectRemovesOne() throws Exception {
        request("h1", "r1");
        request("h2", "r1");
        // This request is the signed-in user's own, so the count of 2 below shows that Current
        // leaves out the user's own requests.
        request("h3", standIn.user.id);
        DashboardHomeActivity activity = open();
        RecyclerView list = list(activity, CurrentFrag.class);
        assertEquals(2, list.getAdapter().getItemCount());
        // blood_group_id "1" is shown as A+, and the text joins first and last name, group and the
        // address's city.
        assertEquals("Asha Rao needs A+ Blood Group at Mumbai", text(list.getChildAt(0), R.id.id_text));
        assertEquals("Required upto : 2099-01-31", text(list.getChildAt(0), R.id.id_req_date));

        list.getChildAt(0).findViewById(R.id.id_reject).performClick();
        // The row is removed only after the server answers, so the test waits for the adapter
        // count to drop.
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 1);

        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(find(standIn.backend.store, "reject", "h1"));
    }

    @Test
    public void aRejectTheServerRefusesKeepsTheRequest() throws Exception {
        Map<String, String> request = request("h1", "r1");
        DashboardHomeActivity activity = open();
        RecyclerView list = list(activity, CurrentFrag.class);
        // Set after the list has loaded, so the server refuses the reject: a toast appears, the
        // row stays, and no reject record is stored.
        request.put("status", "3");

        list.getChildAt(0).findViewById(R.id.id_reject).performClick();
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(find(standIn.backend.store, "reject", "h1"));
    }

    @Test
    public void donatingShowsTheRequestersDetailsAndRecordsTheDonation() throws Exception {
        request("h1", "r1");
        DashboardHomeActivity activity = open();
        RecyclerView list = list(activity, CurrentFrag.class);

        list.getChildAt(0).findViewById(R.id.id_donate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opens at once but its details fill in after the server answers, so the test
        // waits for the detail layout to become visible.
        StandIn.waitFor(() -> dialog.findViewById(R.id.id_dialog_linear).getVisibility() == View.VISIBLE);

        assertEquals("Asha Rao", text(dialog.getWindow().getDecorView(), R.id.id_dialog_name));
        // The street and contact fields end with a trailing space.
        assertEquals("12 Hill Road ", text(dialog.getWindow().getDecorView(), R.id.id_dialog_street));
        assertEquals("+919812345678 ", text(dialog.getWindow().getDecorView(), R.id.id_dialog_contact));
        assertNotNull(find(standIn.backend.store, "donation", "h1"));
        // Donating stores a donation record and also credits the user with a value of 10.
        assertEquals("10", standIn.backend.store.list("credit").get(0).get("value"));
    }

    @Test
    public void theNextDonationDateIsShownAndAPickedOneSaved() throws Exception {
        standIn.user.fields.put("selected_donation_date", "2099-03-05");
        DashboardHomeActivity activity = open();
        CurrentFrag current = tab(activity, CurrentFrag.class);
        View view = current.getView();
        StandIn.waitFor(() -> view.findViewById(R.id.id_linear_donatation_date).getVisibility() == View.VISIBLE);
        // The day is shown without a leading zero, and month and year appear as an abbreviated
        // month name, a comma and the year.
        assertEquals("5", text(view, R.id.id_date_date));
        assertEquals("Mar, 2099", text(view, R.id.id_date_month_year));

        // onDateSet receives a zero-based month, so month 5 is saved as 06, and day 7 is saved
        // padded as 07.
        current.onDateSet(null, 2099, 5, 7);
        StandIn.waitFor(() -> "2099-06-07".equals(standIn.user.fields.get("selected_donation_date")));

        assertEquals("2099-06-07", standIn.user.fields.get("selected_donation_date"));
    }

    @Test
    public void myRequestsListTheUsersOwnAndALiveOneCanBeDeactivated() throws Exception {
        // One request of the user's own and one of another user; only the user's own is listed in
        // this tab.
        Map<String, String> request = request("h1", standIn.user.id);
        request("h2", "r1");
        DashboardHomeActivity activity = open();
        RecyclerView list = list(activity, DonorHistoryFrag.class);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Asha Rao", text(list.getChildAt(0), R.id.id_name));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.id_deactivate).getVisibility());

        list.getChildAt(0).findViewById(R.id.id_deactivate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> "3".equals(request.get("status")));

        assertEquals("3", request.get("status"));
    }

    @Test
    public void myDonationsListWhatTheUserGaveWithItsDetails() throws Exception {
        request("h1", "r1");
        standIn.add("donation", "his_id", "h1", "userid", standIn.user.id, "date_time", "2026-12-03 10:00:00");
        DashboardHomeActivity activity = open();
        RecyclerView list = list(activity, SuccesfullyFrag.class);
        assertEquals(1, list.getAdapter().getItemCount());
        // The address part joins street and city with a comma.
        assertEquals("You donated A+ Blood Group to Asha Rao at 12 Hill Road, Mumbai", text(list.getChildAt(0), R.id.id_text));
        assertEquals("Donated on : 2026-12-03", text(list.getChildAt(0), R.id.id_req_date));

        list.getChildAt(0).findViewById(R.id.id_donate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        StandIn.waitFor(() -> dialog.findViewById(R.id.id_dialog_linear).getVisibility() == View.VISIBLE);

        assertEquals("Mumbai ", text(dialog.getWindow().getDecorView(), R.id.id_dialog_city));
    }

    @Test
    public void showsTheCreditPointTotalAndOpensTheHistory() throws Exception {
        standIn.add("credit", "userid", standIn.user.id, "reason", "Donation", "value", "10", "date_time", "2026-12-01 10:00:00");
        // The two credits total 15, which is shown on the home screen and passed on as the
        // for_POINT string extra.
        standIn.add("credit", "userid", standIn.user.id, "reason", "Referral", "value", "5", "date_time", "2026-12-02 10:00:00");
        DashboardHomeActivity activity = open();
        StandIn.waitFor(() -> text(activity.getWindow().getDecorView(), R.id.id_credt_point_text).equals("15"));
        assertEquals("15", text(activity.getWindow().getDecorView(), R.id.id_credt_point_text));

        activity.findViewById(R.id.id_credit_point).performClick();

        // Robolectric records started intents instead of launching them, so the intent can be
        // inspected.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreditHistoryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("15", started.getStringExtra("for_POINT"));
    }

    @Test
    public void opensTheProfileAndTheFindDonorWizard() {
        DashboardHomeActivity activity = open();

        activity.findViewById(R.id.id_profile).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.id_home_floating_button).performClick();
        // Each getNextStartedActivity call takes the next recorded intent, so this one sees the
        // intent from the button, not from the profile click.
        assertEquals(FindActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myRequestsAndDonationsEmptyAtFirstShowTheirRowsAfterARefresh() throws Exception {
        DashboardHomeActivity activity = open();
        RecyclerView mine = list(activity, DonorHistoryFrag.class);
        RecyclerView given = list(activity, SuccesfullyFrag.class);
        // With nothing seeded, both lists start hidden.
        assertEquals(View.GONE, mine.getVisibility());
        assertEquals(View.GONE, given.getVisibility());
        request("h1", standIn.user.id);
        request("h2", "r1");
        standIn.add("donation", "his_id", "h2", "userid", standIn.user.id, "date_time", "2026-12-03 10:00:00");

        // onRefresh makes each tab fetch again after the user's own request and a donation have
        // been seeded.
        tab(activity, DonorHistoryFrag.class).onRefresh();
        tab(activity, SuccesfullyFrag.class).onRefresh();
        StandIn.waitFor(() -> mine.getAdapter() != null && given.getAdapter() != null);

        assertEquals(View.VISIBLE, mine.getVisibility());
        assertEquals(View.VISIBLE, given.getVisibility());
    }

    @Test
    public void aDonationWhoseAddressHasNoCityIsListedWithTheOthers() throws Exception {
        request("h1", "r1");
        request("h2", "r2");
        // Removes the city from the first stored address, the one of request h1. The donation to
        // h1 must still be listed, and the other row must be formatted in full.
        standIn.backend.store.list("address").get(0).remove("city");
        standIn.add("donation", "his_id", "h1", "userid", standIn.user.id, "date_time", "2026-12-03 10:00:00");
        standIn.add("donation", "his_id", "h2", "userid", standIn.user.id, "date_time", "2026-12-04 10:00:00");

        RecyclerView list = list(open(), SuccesfullyFrag.class);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("You donated A+ Blood Group to Asha Rao at 12 Hill Road, Mumbai", text(list.getChildAt(1), R.id.id_text));
    }

    @Test
    public void tabsAnsweredAfterTheHomeIsClosedDoNotCrashTheApp() throws Exception {
        // Once with empty lists, once with a server failure; the answers wait until the home is closed.
        for (String answer : new String[]{"{\"status\":true,\"data\":[]}", null}) {
            CountDownLatch closed = new CountDownLatch(1);
            // The endpoints the home and its tabs call when opened; each route blocks until the
            // home is closed, or for 10 seconds at most.
            String[] paths = {"/api/day_requirement.php", "/api/donation_date.php", "/api/donor_history.php", "/api/don_history.php"};
            for (String path : paths) {
                standIn.backend.route(path, call -> {
                    closed.await(10, TimeUnit.SECONDS);
                    if (answer == null) {
                        throw new BackendServer.Refused(500, "Server error");
                    }
                    return answer;
                });
            }
            AtomicInteger answered = new AtomicInteger();
            // Counts finished requests to these endpoints whether they succeeded or failed, so the
            // wait ends once every late answer has been delivered.
            RequestQueue.RequestFinishedListener<Object> listener = request -> {
                for (String path : paths) {
                    if (request.getUrl().endsWith(path)) {
                        answered.incrementAndGet();
                    }
                }
            };
            VolleySingleton.getInstance().getRequestQueue().addRequestFinishedListener(listener);
            try {
                // The activity is destroyed before any answer is released. Counting down then
                // sends all the answers to screens that are already gone.
                Robolectric.buildActivity(DashboardHomeActivity.class).setup().pause().stop().destroy();
                closed.countDown();
                StandIn.waitFor(() -> answered.get() == paths.length);
            } finally {
                // Removed in finally so that the shared singleton queue drops the listener even
                // when the wait fails.
                VolleySingleton.getInstance().getRequestQueue().removeRequestFinishedListener(listener);
            }

            assertEquals(paths.length, answered.get());
        }
    }

    @Test
    public void theSurpriseGiftIsAskedForByItsDate() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // Handles paths under /gift/, records each path asked, and answers with an empty body.
        standIn.backend.route("/gift/", call -> {
            asked.add(call.path);
            return new byte[0];
        });

        open();
        StandIn.waitFor(() -> !asked.isEmpty());

        assertEquals(1, asked.size());
        // Exactly one gift request, whose path is two digits, two digits and four digits separated
        // by slashes, then a time with seconds, ending in .png.
        assertTrue(asked.get(0), asked.get(0).matches("/gift/\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\\.png"));
    }

    private static Map<String, String> find(Store store, String kind, String hisId) {
        // Returns the first record of the given kind whose his_id matches, or null when there is
        // none.
        for (Map<String, String> record : store.list(kind)) {
            if (hisId.equals(record.get("his_id"))) {
                return record;
            }
        }
        return null;
    }

    @Test
    public void theCurrentAndDonatedTabsAskOverHttps() throws Exception {
        request("h1", "r1");
        request("h2", "r1");
        standIn.add("donation", "his_id", "h1", "userid", standIn.user.id, "date_time", "2026-12-03 10:00:00");
        List<String> urls = standIn.recordUrls();
        DashboardHomeActivity activity = open();
        // Current counts one of the two requests once the user's donation to h1 exists, and the
        // donated tab lists that one donation.
        assertEquals(1, list(activity, CurrentFrag.class).getAdapter().getItemCount());
        assertEquals(1, list(activity, SuccesfullyFrag.class).getAdapter().getItemCount());

        List<String> tabs = urls.stream().filter(url -> url.endsWith("/day_requirement.php") || url.endsWith("/don_history.php"))
                .collect(Collectors.toList());
        assertEquals(2, tabs.size());
        // Exactly two tab calls are expected, and every one of them must use the https scheme.
        assertTrue(tabs.toString(), tabs.stream().allMatch(url -> url.startsWith("https://")));
    }
}
