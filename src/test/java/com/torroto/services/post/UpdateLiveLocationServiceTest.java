/*
 * Grants fine location, gives the LocationManager shadow a last known network fix and turns GPS
 * off, then runs UpdateLiveLocationService's handler on a looper thread. Whether the network
 * provider is enabled decides the outcome. When it is, the fix is posted as the user's latitude
 * and longitude; when it is not, nothing reaches the live_location store.
 */
package com.torroto.services.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.torroto.StandIn;
import com.torroto.services.OffMainThread;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateLiveLocationServiceTest {

    @Rule
    public StandIn standIn = new StandIn().signedIntoSessionManager();
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        // The grant is made for both tests, so they differ only in the network provider switch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        // Only the network provider has a fix, and GPS is off, so each test's network switch alone
        // decides what happens.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    }

    @Test
    public void theLastKnownLocationIsPostedAsTheUsersLiveLocation() throws Exception {
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // The service is constructed directly, without create, and its handler runs on a looper
        // thread as on the service's worker.
        OffMainThread.runOffMain(() -> new UpdateLiveLocationService().onHandleIntent(null));

        assertEquals("18.52 73.85", standIn.user.fields.get("latitude") + " " + standIn.user.fields.get("longitude"));
    }

    @Test
    public void withNoProviderEnabledNothingIsPosted() throws Exception {
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        OffMainThread.runOffMain(() -> new UpdateLiveLocationService().onHandleIntent(null));

        // With both providers off, the stored fix goes unused and nothing is posted.
        assertTrue(standIn.backend.store.list("live_location").isEmpty());
    }
}
