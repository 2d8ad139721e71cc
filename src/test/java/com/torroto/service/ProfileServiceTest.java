/*
 * Runs ProfileService directly with a ResultReciverFromService in its "RECEIVER" extra and checks
 * both the reply and the login session. fetchProfile writes the session with a chosen token,
 * starts the service and polls until a reply sets resultCode; a valid token gives code 1 with the
 * profile, a refused one gives code 2.
 */
package com.torroto.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.torroto.StandIn;
import com.torroto.activities.resultreceivers.ResultReciverFromService;
import com.torroto.models.ProfileModel;
import com.torroto.sharedpreferences.AppLoginSession;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ProfileServiceTest {

    @Rule
    public StandIn standIn = new StandIn();
    private Store.User user;
    /**
     * Zero means no reply yet; both replies checked here are nonzero.
     */
    private int resultCode;
    private Bundle resultData;

    @Before
    public void setUp() throws Exception {
        user = standIn.user;
        user.fields.put("first_name", "Asha");
        user.fields.put("last_name", "Rao");
        user.fields.put("mobile", "+919876543210");
        user.fields.put("username", "asha01");
        user.fields.put("gender", "1");
        user.fields.put("blood_group_id", "3");
    }

    private void fetchProfile(String token) throws InterruptedException {
        new AppLoginSession(RuntimeEnvironment.getApplication()).createUserIdSession(user.id, token, "secret1");
        // The receiver is bound to a main-looper Handler, so replies are handled when the loop
        // below idles that looper.
        ResultReciverFromService receiver = new ResultReciverFromService(new Handler(Looper.getMainLooper()));
        receiver.setReceiver((code, data) -> {
            resultCode = code;
            resultData = data;
        });
        // onStartCommand hands the intent to the service's worker thread and returns before the
        // fetch is done.
        Robolectric.buildIntentService(ProfileService.class).create().get().onStartCommand(new Intent().putExtra("RECEIVER", receiver), 0, 1);
        // Up to 400 rounds of 25 ms, about 10 seconds; a timeout leaves resultCode at 0, and the
        // assertions fail.
        for (int i = 0; i < 400 && resultCode == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fetchesTheProfileIntoTheSessionAndHandsItBack() throws Exception {
        fetchProfile(user.token);

        assertEquals(1, resultCode);
        ProfileModel profile = resultData.getParcelable("PROFILE_MODEL");
        assertEquals("Asha", profile.getFirst());
        assertEquals("asha01", profile.getUsername());
        assertEquals(3, profile.getBloodGroupId());
        // The user has no email in the store, and the profile reports it as "N/A".
        assertEquals("N/A", profile.getEmail());
        Map<String, String> session = new AppLoginSession(RuntimeEnvironment.getApplication()).LoginCredentials();
        // Besides replying, the service writes profile fields into the login session under its own
        // keys.
        assertEquals("Rao", session.get("LAST_NAME"));
        assertEquals("+919876543210", session.get("PRIMARY_CONTACT"));
    }

    @Test
    public void aRefusedTokenRepliesWithTheErrorCode() throws Exception {
        fetchProfile("stale-token");

        assertEquals(2, resultCode);
        // A refused fetch writes no profile fields into the session.
        assertEquals(null, new AppLoginSession(RuntimeEnvironment.getApplication()).LoginCredentials().get("FIRST_NAME"));
    }
}
