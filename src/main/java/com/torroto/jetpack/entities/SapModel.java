/*
 * Gson writes each field under the JSON key named in its SerializedName. A field can therefore be
 * renamed freely, but changing a key changes what is sent.
 */
package com.torroto.jetpack.entities;

import com.google.gson.annotations.SerializedName;

/**
 * An application to the ambassador programme: the applicant's type (1 student, 2-5 working or
 * other), field, college or company, graduation year, message and address.
 */
public class SapModel {
    /**
     * Stays 0 when setType is never called.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("field")
    private String field;
    @SerializedName("workPlace")
    private String workPlace;
    @SerializedName("year")
    private int year;
    @SerializedName("message")
    private String message;
    @SerializedName("addressLine")
    private String addressLine;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("country")
    private String country;
    /**
     * Held as an int under the key "pincode", so it is sent as a JSON number, and as 0 when never
     * set.
     */
    @SerializedName("pincode")
    private int pinCode;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Most fields have only setters: they are filled for Gson to serialise, and in code only type
     * and the coordinates can be read back.
     */
    public void setField(String field) {
        this.field = field;
    }

    public void setWorkPlace(String workPlace) {
        this.workPlace = workPlace;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setPinCode(int pinCode) {
        this.pinCode = pinCode;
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
}
