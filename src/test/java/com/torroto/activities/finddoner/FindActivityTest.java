/*
 * Robolectric tests that drive the find-donor wizard through the fragments it swaps into its
 * container, checking both what each step writes to the backend store and what the last step
 * shows. fileRequest runs the blood group step and the requester step, then returns once the OTP
 * step is showing; the tests continue from there. pick chooses spinner entries by their text once
 * the entries have loaded, and waitForStep polls until the expected fragment class fills the
 * container. Other tests cover the HTTPS scheme of the filing call, blood groups arriving through
 * the service on a first launch, and a countries answer that arrives after the activity is
 * destroyed.
 */
package com.torroto.activities.finddoner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.utils.myapplication.MyApplication;
import com.torroto.volley.VolleySingleton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FindActivityTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoLoginSession();
    /**
     * Kept as a field so a test can drive the activity's lifecycle on to destroy.
     */
    private ActivityController<FindActivity> controller;

    private static Fragment step(FindActivity activity) {
        // Returns whichever fragment currently fills the container, or null before any has been
        // added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.id_find_container);
    }

    private static void waitForStep(FindActivity activity, Class<? extends Fragment> type) throws InterruptedException {
        StandIn.waitFor(() -> type.isInstance(step(activity)));
        // The message names both the expected and the shown step, so a wait that ends on the wrong
        // step fails with both in view.
        assertTrue(type + " expected, " + step(activity) + " shown", type.isInstance(step(activity)));
    }

    /** Picks an entry by its text, as the user would, and lets the selection reach the listener. */
    private static void pick(FindActivity activity, int spinnerId, String entry) throws InterruptedException {
        Spinner spinner = activity.findViewById(spinnerId);
        // Before its data loads, the spinner holds a single entry (the first-launch test asserts a
        // count of 1), so a count above one means the real entries are in.
        StandIn.waitFor(() -> spinner.getCount() > 1);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (entry.equals(spinner.getItemAtPosition(i))) {
                // The loop does not stop at a match, so if an entry appears twice, the last
                // occurrence is the one selected.
                spinner.setSelection(i, false);
            }
        }
        // Spinner selection callbacks are posted to the main looper, so idling it lets the
        // selection reach the listener before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Steps 0 and 1: the blood group, units and the requester, which files the request. */
    private FindActivity fileRequest() throws InterruptedException {
        controller = Robolectric.buildActivity(FindActivity.class).setup();
        FindActivity activity = controller.get();
        pick(activity, R.id.id_spinner_blood_group, "O+");
        ((EditText) activity.findViewById(R.id.id_edit_text_blood_units)).setText("2");
        activity.findViewById(R.id.id_button_next).performClick();
        waitForStep(activity, StepFirstFrag.class);
        // The requester's number is filled in from the signed-in profile; the stored request later
        // holds it with a +91 prefix.
        assertEquals("9876543210", ((TextView) activity.findViewById(R.id.id_edit_text_person_nubmer)).getText().toString());
        activity.findViewById(R.id.id_button_next).performClick();
        waitForStep(activity, StepSecondFrag.class);
        return activity;
    }

    @Test
    public void theWizardFilesAVerifiedRequestWithItsAddress() throws Exception {
        // Two more users with the same blood_group_id that picking "O+" stores, so donors of the
        // chosen group exist.
        for (int i = 0; i < 2; i++) {
            standIn.backend.store.newUser().fields.put("blood_group_id", "3");
        }
        FindActivity activity = fileRequest();
        Map<String, String> request = standIn.backend.store.list("request").get(0);
        assertEquals("Ravi", request.get("first_name"));
        assertEquals("+919876543210", request.get("mobile"));
        assertEquals("3", request.get("blood_group_id"));
        assertEquals("2", request.get("unit_required"));

        ((EditText) activity.findViewById(R.id.id_verification_edit_text)).setText(request.get("otp"));
        activity.findViewById(R.id.id_button_next).performClick();
        waitForStep(activity, StepThirdFrag.class);
        ((EditText) activity.findViewById(R.id.id_edit_text_address)).setText("5 Lake View");
        pick(activity, R.id.id_spinner_country, "India");
        pick(activity, R.id.id_spinner_state, "Maharashtra");
        pick(activity, R.id.id_spinner_city, "Pune");
        ((EditText) activity.findViewById(R.id.id_edit_text_pin)).setText("411001");
        activity.findViewById(R.id.id_button_next).performClick();
        waitForStep(activity, StepForthFrag.class);

        assertEquals("O+", ((TextView) activity.findViewById(R.id.id_blood_group)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.id_count)).getText().toString());
        // Status "2" marks a verified request; a wrong OTP leaves it at "1", as the next test
        // shows.
        assertEquals("2", request.get("status"));
        Map<String, String> address = standIn.backend.store.list("address").get(0);
        // The request is linked to the newly stored address through address_id.
        assertEquals(address.get("id"), request.get("address_id"));
        assertEquals("Pune", address.get("city"));
        assertEquals("5 Lake View", address.get("address"));
    }

    @Test
    public void aWrongOtpKeepsTheWizardOnTheOtpStep() throws Exception {
        FindActivity activity = fileRequest();

        ((EditText) activity.findViewById(R.id.id_verification_edit_text)).setText("000000");
        activity.findViewById(R.id.id_button_next).performClick();
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Wrong OTP", ShadowToast.getTextOfLatestToast());
        // The toast alone is not enough: the wizard must also still show the OTP step.
        assertTrue(step(activity) instanceof StepSecondFrag);
        assertEquals("1", standIn.backend.store.list("request").get(0).get("status"));
    }

    @Test
    public void theRequestIsFiledOverHttps() throws Exception {
        List<String> urls = standIn.recordUrls();
        fileRequest();

        // Only calls ending in find_donor.php are compared, and exactly one is expected, using the
        // https scheme.
        assertEquals(Collections.singletonList("https://donor-portal.example/api/find_donor.php"),
                urls.stream().filter(url -> url.endsWith("/find_donor.php")).collect(Collectors.toList()));
    }

    @Test
    public void onAFirstLaunchTheBloodGroupsAppearOnceTheServiceHasStoredThem() throws Exception {
        // Stores an empty blood group list, so the spinner opens with a single entry until the
        // service fills the database.
        MyApplication.getWritableBloodGroupDatabase().insertBlood(new ArrayList<>(), true);
        FindActivity activity = Robolectric.buildActivity(FindActivity.class).setup().get();
        Spinner groups = activity.findViewById(R.id.id_spinner_blood_group);
        assertEquals(1, groups.getCount());

        StandIn.runBloodService(activity);
        StandIn.waitFor(() -> groups.getCount() > 1);

        // Nine entries in all once the service has stored the groups, with "A+" as the selected
        // one.
        assertEquals(9, groups.getCount());
        assertEquals("A+", groups.getSelectedItem());
    }

    @Test
    public void leavingTheAddressStepBeforeItsCountriesArriveIsQuiet() throws Exception {
        // Holds the countries answer until the test has backed out and destroyed the activity.
        CountDownLatch answer = new CountDownLatch(1);
        standIn.backend.route("/api/getCountries", call -> {
            answer.await(10, TimeUnit.SECONDS);
            return new JSONObject().put("result", new JSONObject().put("1", "India"));
        });
        AtomicBoolean answered = new AtomicBoolean();
        // REQUEST_FINISHED fires whether the call succeeded or failed, so answered only shows that
        // Volley has finished with the late request.
        RequestQueue.RequestEventListener finished = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().endsWith("/getCountries")) answered.set(true);
        };
        VolleySingleton.getInstance().getRequestQueue().addRequestEventListener(finished);
        FindActivity activity = fileRequest();
        ((EditText) activity.findViewById(R.id.id_verification_edit_text)).setText(standIn.backend.store.list("request").get(0).get("otp"));
        activity.findViewById(R.id.id_button_next).performClick();
        waitForStep(activity, StepThirdFrag.class);

        // Going back from the address step and then destroying the activity leaves the pending
        // countries request with no screen to fill; the late answer must be handled without a
        // crash.
        activity.findViewById(R.id.id_button_previous).performClick();
        controller.pause().stop().destroy();
        answer.countDown();
        StandIn.waitFor(answered::get);
        // The request queue is a shared singleton, so the listener is removed to keep it from
        // outliving this test.
        VolleySingleton.getInstance().getRequestQueue().removeRequestEventListener(finished);

        assertTrue(answered.get());
        assertTrue(activity.isFinishing());
    }
}
