/*
 * Calls IntentGetAddress's handler directly with a map point and a ResultReceiver, while a
 * Robolectric shadow makes Geocoder.getFromLocation return whatever list the test placed in
 * HostGeocoder.answer. The receiver copies the result code and bundle into fields, and each test
 * asserts on them after resolve returns.
 */
package com.torroto.services.get;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.torroto.jetpack.entities.AddressModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = IntentGetAddressTest.HostGeocoder.class)
public class IntentGetAddressTest {

    /** The geocoder answers what the device's geocoding host gives for any point. */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        /**
         * Static, so the shadow instance that Robolectric creates sees the list each test sets;
         * every test sets it before calling resolve.
         */
        static List<Address> answer;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return answer;
        }
    }

    private int resultCode;
    private Bundle resultData;

    private void resolve() {
        // With a null handler, onReceiveResult runs on the sending thread, so both fields are set
        // by the time onHandleIntent returns.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int code, Bundle data) {
                resultCode = code;
                resultData = data;
            }
        };
        // The point goes under extra "13" and the receiver under "RECEIVER"; onHandleIntent is
        // called on the test thread rather than through the service's own worker.
        Robolectric.buildIntentService(IntentGetAddress.class).create().get().onHandleIntent(new Intent(Intent.ACTION_SYNC)
                .putExtra("13", new AddressModel(18.53, 73.85)).putExtra("RECEIVER", receiver));
    }

    @Test
    public void aMapPointResolvesToItsAddressWithTheStreetCleaned() {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "12  Main Rd, Shivaji Nagar, Pune, Maharashtra 411005, India");
        address.setPostalCode("411005");
        address.setCountryCode("IN");
        address.setLocality("Pune");
        address.setAdminArea("Maharashtra");
        address.setCountryName("India");
        HostGeocoder.answer = Arrays.asList(address);

        resolve();

        AddressModel resolved = resultData.getParcelable("13");
        assertEquals(1, resultCode);
        // Worked example: the address line loses its doubled space and everything from the city
        // onward, leaving "12 Main Rd, Shivaji Nagar", while pin code, city, state, country and
        // ISO come from the Address's own fields.
        assertEquals("12 Main Rd, Shivaji Nagar | 411005 | Pune | Maharashtra | India | IN",
                resolved.getStreet() + " | " + resolved.getPinCode() + " | " + resolved.getCity() + " | "
                        + resolved.getState() + " | " + resolved.getCountry() + " | " + resolved.getIso());
    }

    @Test
    public void anUnusableFirstResultIsReportedWithCodeTwo() {
        // A list whose first element is null yields code 2 and no bundle, rather than an exception
        // on the test thread.
        HostGeocoder.answer = Arrays.asList((Address) null);

        resolve();

        assertEquals(2, resultCode);
        assertNull(resultData);
    }
}
