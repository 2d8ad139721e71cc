/*
 * Callback contract with no defaults: an implementer must handle the loaded list, the pick and
 * errors, which carry a numeric code and a message.
 */
package listeners;

import java.util.ArrayList;

import countries.Country;

/**
 * Told by the country picker when its list is ready, when the user picks a country, and of an
 * error.
 */
public interface CountryListener {

    void onCountrySelected(Country country);

    void onCountriesLoaded(ArrayList<Country> countries);

    void onError(int errorCode, String errorMessage);
}
