/*
 * Holds a donor request as one mutable Parcelable with a field for every screen that uses it. The
 * list constructors fill only the fields their lists send, and the no-argument one leaves
 * everything empty for the wizard's setters. Fields a constructor does not set stay null, or 0 for
 * bloodGroupId and status, so which values are present depends on how the row was built. The
 * Parcel constructor and writeToParcel move all nineteen fields in one fixed order, so a partly
 * filled object can be handed on whole.
 */
package com.torroto.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A find-donor request of the older version: a row of the home's lists (current requests, my
 * requests, my donations) and the model the find-donor wizard fills step by step.
 */
public class FindDonerModels implements Parcelable {

    private String id;
    /**
     * No constructor fills sendId, token, profilePic, address, city, state, country, pinCode or
     * otp; they are set only through setters or restored from a parcel.
     */
    private String sendId;
    private String token;
    private String profilePic;
    private String firstName;
    private String lastName;
    private String number;
    /**
     * The request constructors fill reqDate and lastName, but the donation constructor does not.
     */
    private String reqDate;
    private String bloodUnit;
    private String addId;
    private String timeStamp;
    private String address;
    private String city;
    private String state;
    private String country;
    private String pinCode;
    private String otp;
    /**
     * These are ints, so an unset value reads as 0, not null.
     */
    private int bloodGroupId;
    private int status;

    public FindDonerModels() {
    }

    /** A request as day_requirement.php and donor_history.php list it. */
    public FindDonerModels(String id, int bloodGroupId, String bloodUnit, String firstName, String lastName, String reqDate, String number, String addId, String timeStamp) {
        this.id = id;
        this.bloodGroupId = bloodGroupId;
        this.bloodUnit = bloodUnit;
        this.firstName = firstName;
        this.lastName = lastName;
        this.reqDate = reqDate;
        this.number = number;
        this.addId = addId;
        this.timeStamp = timeStamp;
    }

    /**
     * Runs the nine-argument constructor, then sets status; without this one, status stays 0.
     */
    public FindDonerModels(String id, int bloodGroupId, String bloodUnit, String firstName, String lastName, String reqDate, String number, String addId, String timeStamp, int status) {
        this(id, bloodGroupId, bloodUnit, firstName, lastName, reqDate, number, addId, timeStamp);
        this.status = status;
    }

    /** A donation as don_history.php lists it. */
    public FindDonerModels(int bloodGroupId, String bloodUnit, String firstName, String number, String addId, String timeStamp) {
        this.bloodGroupId = bloodGroupId;
        this.bloodUnit = bloodUnit;
        this.firstName = firstName;
        this.number = number;
        this.addId = addId;
        this.timeStamp = timeStamp;
    }

    /**
     * Reads seventeen strings and then two ints, exactly matching writeToParcel. A field added to
     * one method must go at the same position in the other, or every later field is read shifted.
     */
    protected FindDonerModels(Parcel in) {
        id = in.readString();
        sendId = in.readString();
        token = in.readString();
        profilePic = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        number = in.readString();
        reqDate = in.readString();
        bloodUnit = in.readString();
        addId = in.readString();
        timeStamp = in.readString();
        address = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
        pinCode = in.readString();
        otp = in.readString();
        bloodGroupId = in.readInt();
        status = in.readInt();
    }

    /**
     * The strings come first and the two ints last. Null strings are allowed and come back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(sendId);
        dest.writeString(token);
        dest.writeString(profilePic);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(number);
        dest.writeString(reqDate);
        dest.writeString(bloodUnit);
        dest.writeString(addId);
        dest.writeString(timeStamp);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(pinCode);
        dest.writeString(otp);
        dest.writeInt(bloodGroupId);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; it rebuilds each object through the Parcel constructor.
     */
    public static final Creator<FindDonerModels> CREATOR = new Creator<FindDonerModels>() {
        @Override
        public FindDonerModels createFromParcel(Parcel in) {
            return new FindDonerModels(in);
        }

        @Override
        public FindDonerModels[] newArray(int size) {
            return new FindDonerModels[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getReqDate() {
        return reqDate;
    }

    public void setReqDate(String reqDate) {
        this.reqDate = reqDate;
    }

    public String getBloodUnit() {
        return bloodUnit;
    }

    public void setBloodUnit(String bloodUnit) {
        this.bloodUnit = bloodUnit;
    }

    public String getAddId() {
        return addId;
    }

    public void setAddId(String addId) {
        this.addId = addId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public int getBloodGroupId() {
        return bloodGroupId;
    }

    public void setBloodGroupId(int bloodGroupId) {
        this.bloodGroupId = bloodGroupId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
