/*
 * Submits the brand ambassador form and checks what reaches the rule's store and how the screen
 * responds. setUp opens the form first and then writes a session for the rule's user with
 * createUserIdSession, so the session exists before any submit. fill types every field with a
 * chosen first name, picks female and submits. The tests then poll the looper until the activity
 * finishes, or wait a fixed time when nothing should be sent.
 */
package com.torroto.activities.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.torroto.R;
import com.torroto.StandIn;
import com.torroto.sharedpreferences.AppLoginSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AmbassadorFormActivityTest {

    @Rule
    public StandIn standIn = new StandIn();
    private AmbassadorFormActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(AmbassadorFormActivity.class);
        new AppLoginSession(activity).createUserIdSession(standIn.user.id, standIn.user.token, "secret1");
    }

    private void fill(String first) {
        ((EditText) activity.findViewById(R.id.id_edit_text_first)).setText(first);
        ((EditText) activity.findViewById(R.id.id_edit_text_last)).setText("Sen");
        ((EditText) activity.findViewById(R.id.id_email)).setText("mira@example.org");
        ((EditText) activity.findViewById(R.id.id_edit_text_person_nubmer)).setText("8123456789");
        ((EditText) activity.findViewById(R.id.id_edit_text_uni)).setText("City College");
        ((EditText) activity.findViewById(R.id.id_edit_text_educ)).setText("2027");
        ((EditText) activity.findViewById(R.id.id_edit_text_city)).setText("Kolkata");
        ((EditText) activity.findViewById(R.id.id_edit_text_inspire)).setText("Blood drives on campus");
        // The female radio button is expected to be stored as gender "1".
        activity.findViewById(R.id.id_radio_button_female).performClick();
        activity.findViewById(R.id.id_submit_button).performClick();
    }

    @Test
    public void anApplicationIsStoredAndThanked() throws Exception {
        fill("Mira");
        // The loop polls up to 400 times at 25 ms, about ten seconds, and idles the main looper
        // each time so the response callback can run. It stops early once the activity is
        // finishing.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The first row under "brand_ambassador" must hold the typed values. The mobile typed as
        // "8123456789" must be stored with the "+91" prefix.
        Map<String, String> sent = standIn.backend.store.list("brand_ambassador").get(0);
        assertEquals("Mira", sent.get("first_name"));
        assertEquals("1", sent.get("gender"));
        assertEquals("+918123456789", sent.get("mobile"));
        assertEquals("City College", sent.get("college"));
        assertEquals("2027", sent.get("year_of_gra"));
        assertEquals("Blood drives on campus", sent.get("how_can"));
        // The intent queued by the submit must carry "comefrom" set to "USER_FROM_AMBASDOR".
        Intent thanks = shadowOf(activity).getNextStartedActivity();
        assertEquals("USER_FROM_AMBASDOR", thanks.getStringExtra("comefrom"));
    }

    @Test
    public void anEmptyFirstNameIsMarkedAndNothingIsSent() throws Exception {
        fill("");
        // An empty first name must be refused before any request is made. The pause and idle give
        // a request that was wrongly sent time to land, so the empty list means something.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        // The form marks the faulty field by setting it selected.
        assertTrue(activity.findViewById(R.id.id_edit_text_first).isSelected());
        assertFalse(activity.isFinishing());
        assertTrue(standIn.backend.store.list("brand_ambassador").isEmpty());
    }

    @Test
    public void theApplicationIsSentOverHttps() throws Exception {
        // The list returned by recordUrls gathers every URL requested during the test, so the
        // checks below see all of the app's calls.
        List<String> urls = standIn.recordUrls();
        fill("Mira");
        StandIn.waitFor(() -> activity.isFinishing());

        assertEquals(1, urls.stream().filter(url -> url.endsWith("/brand_ambassador.php")).count());
        assertTrue(urls.stream().allMatch(url -> url.startsWith("https://")));
    }
}
