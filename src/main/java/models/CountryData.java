/*
 * Wraps the ordered list of countries a picker offers so it can travel in a Bundle or Intent. The
 * list is written as a typed list and rebuilt through Country.CREATOR, which keeps the order.
 */
package models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import countries.Country;

/**
 * The countries a country picker offers, in the order shown.
 */
public class CountryData implements Parcelable {
    private final ArrayList<Country> countries;

    public CountryData(ArrayList<Country> countries) {
        this.countries = countries;
    }

    public ArrayList<Country> getCountries() {
        return countries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the list is written; createFromParcel must read it back with the matching
        // typed-list call.
        dest.writeTypedList(countries);
    }

    public static final Creator<CountryData> CREATOR = new Creator<CountryData>() {
        @Override
        public CountryData createFromParcel(Parcel in) {
            return new CountryData(in.createTypedArrayList(Country.CREATOR));
        }

        @Override
        public CountryData[] newArray(int size) {
            return new CountryData[size];
        }
    };
}
