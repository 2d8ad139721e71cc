/*
 * Holds a country's name, ISO code and dialling code as fixed values, and lets it travel through
 * Bundles and Intents as a Parcelable. Equality and hashing use only the code, so two entries with
 * the same code but different names count as one country in sets and maps.
 */
package countries;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * A country the user can pick: its name, ISO 3166 code and international dialling code. Two
 * countries are equal when their codes are.
 */
public class Country implements Parcelable {
    private final String name;
    private final String code;
    private final int dialCode;

    public Country(String name, String code, int dialCode) {
        this.name = name;
        this.code = code;
        this.dialCode = dialCode;
    }

    public String getName() {
        return name;
    }

    /** The ISO code, for example "IN". */
    public String getCode() {
        return code;
    }

    /** For example 91. */
    public int getDialCode() {
        return dialCode;
    }

    /** For example "+91". */
    public String getDialCodeText() {
        return "+" + dialCode;
    }

    /** The name of the country's flag picture on the server, for example flag_india.png. */
    public String getFlagFile() {
        // Lower-cases with Locale.US so the result does not depend on the device language, then
        // turns each run of other characters into one underscore. For example, "United States"
        // gives flag_united_states.png.
        return "flag_" + name.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "_") + ".png";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Country && code.equals(((Country) o).code);
    }

    @Override
    public int hashCode() {
        // Built from the code alone to agree with equals, so equal countries hash alike.
        return code.hashCode();
    }

    @Override
    public String toString() {
        return name + " (+" + dialCode + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (name, code, then dialCode) must match the reads in createFromParcel,
        // where Java evaluates the constructor arguments from left to right.
        dest.writeString(name);
        dest.writeString(code);
        dest.writeInt(dialCode);
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
