/*
 * Abstract yet with only empty methods, so a subclass overrides just the results it wants and the
 * others are ignored.
 */
package callbacks;

import java.util.ArrayList;

import countries.Country;

/**
 * Told what the tk country picker picked: a tapped country with its dialling and ISO codes, or,
 * in select mode, the whole selection.
 */
public abstract class CountryCallback {
    public void onCodeSelected(int dialCode, String isoCode) {
    }

    public void onCountrySelected(Country country) {
    }

    public void onCountriesSelected(ArrayList<Country> countries) {
    }
}
