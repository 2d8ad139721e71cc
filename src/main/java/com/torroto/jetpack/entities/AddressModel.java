/*
 * Carries a location and its resolved address parts as a Parcelable so it can travel in an Intent.
 * The no-argument and coordinate constructors leave every text field null until the setters fill
 * them.
 */
package com.torroto.jetpack.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked map point and the address resolved for it (street, pin code, city, state, country and
 * the country's ISO code), handed between the map screens and IntentGetAddress as extra "13".
 */
public class AddressModel implements Parcelable {

    /**
     * Required by the Parcelable contract; it rebuilds each instance through the Parcel
     * constructor when an Intent extra is read back.
     */
    public static final Creator<AddressModel> CREATOR = new Creator<AddressModel>() {
        @Override
        public AddressModel createFromParcel(Parcel in) {
            return new AddressModel(in);
        }

        @Override
        public AddressModel[] newArray(int size) {
            return new AddressModel[size];
        }
    };

    /**
     * Both coordinates are 0.0 after the no-argument constructor, so an unset point looks the same
     * as one really at 0,0.
     */
    private double latitude, longitude;
    private String street, pinCode, iso, city, state, country, other;

    public AddressModel() {
    }

    public AddressModel(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: the two doubles, then
     * street, pinCode, iso, city, state, country and other. Changing one order without the other
     * shifts every later field into the wrong slot.
     */
    protected AddressModel(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        street = in.readString();
        pinCode = in.readString();
        iso = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
        other = in.readString();
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getIso() {
        return iso;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /** A free-text description of the place, shown when there is no street. */
    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    /**
     * No file descriptors are carried, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null and readString gives null back, so fields that were never set
     * survive the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(street);
        dest.writeString(pinCode);
        dest.writeString(iso);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(other);
    }
}
