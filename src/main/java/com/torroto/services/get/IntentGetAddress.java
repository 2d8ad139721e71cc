/*
 * Reverse-geocodes the latitude and longitude of an AddressModel passed in the extra "13", on the
 * IntentService worker thread. Fields from the first Geocoder result overwrite the model's street,
 * pin code, ISO code, city, state and country, but only when each value is valid, and the street
 * is then tidied by cleanStreetAddress. The model is sent back through the ResultReceiver in the
 * extra "RECEIVER" with code 1, or code 2 alone when the first result fails validation, and the
 * ISO code is stored in SessionManager.
 */
package com.torroto.services.get;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.torroto.jetpack.entities.AddressModel;

import utils.ValidationUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import session.SessionManager;

public class IntentGetAddress extends IntentService {

    public IntentGetAddress() {
        super(IntentGetAddress.class.getSimpleName());
    }

    /**
     * Takes a non-empty street and removes its repeated spaces, the pin code and any
     * comma-separated part equal to the city, state or country. For example, "12 Main St, Pune,
     * Maharashtra 411001" with pin 411001, city Pune and state Maharashtra gives the parts "12
     * Main St", "Pune" and "Maharashtra"; the last two are dropped, leaving "12 Main St".
     */
    private void cleanStreetAddress(@NonNull AddressModel addressModel) {
        if (!addressModel.getStreet().isEmpty()) {
            // "( )+" with "$1" turns each run of spaces into one space, so "12  Main   St" becomes
            // "12 Main St".
            String cleanedStreet = addressModel.getStreet().trim().replaceAll("( )+", "$1");
            if (ValidationUtils.isValid(addressModel.getPinCode())) {
                // Removes every occurrence of the pin code text, wherever it appears in the
                // street.
                cleanedStreet = cleanedStreet.replace(addressModel.getPinCode(), "");
            }
            String[] streetArray = cleanedStreet.split(",");
            List<String> streets = new ArrayList<>();
            for (String street : streetArray) {
                street = street.trim();
                boolean isValidStreet = true;
                // Matches are exact and case-sensitive after trimming, and a part is compared only
                // with fields that pass isValid.
                if (ValidationUtils.isValid(addressModel.getCity()) && street.equals(addressModel.getCity()))
                    isValidStreet = false;
                else if (ValidationUtils.isValid(addressModel.getState()) && street.equals(addressModel.getState()))
                    isValidStreet = false;
                else if (ValidationUtils.isValid(addressModel.getCountry()) && street.equals(addressModel.getCountry()))
                    isValidStreet = false;
                if (isValidStreet)
                    streets.add(street);
            }
            StringBuilder finalStreet = new StringBuilder();
            for (String street : streets) {
                // Every part is followed by ", ", so the joined text always ends with a comma once
                // trimmed; the regex below removes it.
                finalStreet.append(street).append(", ");
            }
            // Strips commas at either end (the one after the last part included) and folds
            // repeated commas into one. In Java, an alternative whose group did not match inserts
            // nothing for "$1".
            cleanedStreet = finalStreet.toString().trim().replaceAll("^,+|,+$|(,)+", "$1");
            // Drops a single final comma if one is still present after the regex.
            if (cleanedStreet.endsWith(",")) {
                finalStreet = new StringBuilder(cleanedStreet.substring(0, cleanedStreet.length() - 1));
                addressModel.setStreet(finalStreet.toString());
            } else {
                addressModel.setStreet(cleanedStreet);
            }
        }
    }

    @WorkerThread
    @Override
    protected void onHandleIntent(Intent intent) {
        // An invalid intent ends the work without any reply to a receiver.
        if (ValidationUtils.isValid(intent)) {
            ResultReceiver resultReceiver = intent.getParcelableExtra("RECEIVER");
            AddressModel addressModel = intent.getParcelableExtra("13");
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses;
            try {
                // A blocking lookup that asks for at most one result; an IOException is caught
                // below, and nothing is sent to the receiver.
                addresses = geocoder.getFromLocation(
                        addressModel.getLatitude(),
                        addressModel.getLongitude(),
                        1);
                // An empty result list also ends the work without any reply.
                if (addresses.size() > 0) {
                    Address address = addresses.get(0);
                    if (ValidationUtils.isValid(address)) {
                        // Each field is replaced only when the geocoder supplies a valid value, so
                        // values already in the incoming model remain otherwise.
                        if (ValidationUtils.isValid(address.getAddressLine(0)))
                            addressModel.setStreet(address.getAddressLine(0));
                        // The second address line is used only when the street is still null after
                        // the first line was tried.
                        if (ValidationUtils.isNull(addressModel.getStreet()) && ValidationUtils.isValid(address.getAddressLine(1)))
                            addressModel.setStreet(address.getAddressLine(1));
                        if (ValidationUtils.isValid(address.getPostalCode()))
                            addressModel.setPinCode(address.getPostalCode());
                        if (ValidationUtils.isValid(address.getCountryCode()))
                            addressModel.setIso(address.getCountryCode());
                        if (ValidationUtils.isValid(address.getLocality()))
                            addressModel.setCity(address.getLocality());
                        if (ValidationUtils.isValid(address.getAdminArea()))
                            addressModel.setState(address.getAdminArea());
                        if (ValidationUtils.isValid(address.getCountryName()))
                            addressModel.setCountry(address.getCountryName());
                        // cleanStreetAddress is called only with a valid street, which meets its
                        // non-empty precondition.
                        if (ValidationUtils.isValid(addressModel.getStreet()))
                            cleanStreetAddress(addressModel);
                        if (ValidationUtils.isValid(resultReceiver)) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("13", addressModel);
                            // The receiver is optional; the session ISO code below is updated
                            // whether or not one was supplied.
                            resultReceiver.send(1, bundle);
                        }
                        // Stores the model's ISO code, which keeps the incoming value when the
                        // geocoder gave no country code.
                        SessionManager.getInstance().setCountryIso(addressModel.getIso());
                    } else if (ValidationUtils.isValid(resultReceiver)) {
                        resultReceiver.send(2, null);
                    }
                }
            } catch (IOException e) {

            }
        }
    }
}
