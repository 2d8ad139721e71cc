/*
 * Holds one user profile: identity, contact and login details, name, gender, blood group, credit
 * points, address and coordinates, donation dates, a referral code, request counters, two
 * COVID-related ints and a test date, plus a token and three values set only in the app. Gson maps
 * JSON keys to fields through SerializedName, and several are renamed, such as thumb into image
 * and referralCode into referral. writeToParcel and the Parcel constructor copy all 32 fields in
 * one shared order, so the object moves between Android components with every value intact.
 */
package com.torroto.jetpack.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import annotation.LocalField;

public class ProfileModel implements Parcelable {
    @SerializedName("id")
    private String id;

    @SerializedName("countryCode")
    private int countryCode;

    @SerializedName("mobileNumber")
    private String mobileNumber;

    @SerializedName("email")
    private String email;

    /**
     * The JSON key emailVerifiedStatus arrives as an int, not a boolean, and lands in
     * emailVerification.
     */
    @SerializedName("emailVerifiedStatus")
    private int emailVerification;

    @SerializedName("userName")
    private String username;

    /**
     * The JSON key thumb fills image.
     */
    @SerializedName("thumb")
    private String image;

    /**
     * The JSON keys firstName and lastName fill the shorter fields first and last.
     */
    @SerializedName("firstName")
    private String first;

    @SerializedName("lastName")
    private String last;

    @SerializedName("gender")
    private int gender;

    @SerializedName("bloodGroupId")
    private int bloodGroupId;

    @SerializedName("creditPoints")
    private int creditPoint;

    @SerializedName("addressLine")
    private String addressLine;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("country")
    private String country;

    @SerializedName("pincode")
    private String pinCode;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    /**
     * dob and both donation dates are kept as raw strings, and this class does no parsing or
     * format check on them.
     */
    @SerializedName("dob")
    private String dob;

    @SerializedName("lastDonationDate")
    private String lastDonationDate;

    @SerializedName("donationDate")
    private String donationDate;

    @SerializedName("referralCode")
    private String referral;

    /**
     * requestCount and pendingCount are plain ints and stay 0 when the JSON omits them.
     */
    @SerializedName("requestCount")
    private int requestCount;

    @SerializedName("pendingCount")
    private int pendingCount;

    /**
     * Starts at 1 rather than 0. Gson keeps this value when the JSON lacks isUserCovidPatient,
     * because it builds the object through the no-argument constructor, but the Parcel constructor
     * always overwrites it.
     */
    @SerializedName("isUserCovidPatient")
    private int haveCorona = 1;

    /**
     * Has the same default of 1, which is kept in the same way when the hadCovid key is missing.
     */
    @SerializedName("hadCovid")
    private int checkCorona = 1;

    /**
     * The JSON key covidDate fills testDate. Unlike the other strings, it is initialized at
     * declaration.
     */
    @SerializedName("covidDate")
    private String testDate = "";

    /**
     * Has no SerializedName, so Gson matches it against a JSON key named token.
     */
    private String token;

    @LocalField
    private int type;

    /**
     * type, timeStamp and message carry LocalField, yet all three are still written to and read
     * from the Parcel at its end.
     */
    @LocalField
    private String timeStamp, message;

    /**
     * Leaves fields at Java defaults apart from the three COVID fields initialized at declaration.
     * Gson builds instances through this constructor.
     */
    public ProfileModel() {

    }

    /**
     * Reads back exactly what writeToParcel writes, in the same order and with the same types. A
     * field added to one method must be added at the same position in the other, or every later
     * value is misread.
     */
    protected ProfileModel(Parcel in) {
        id = in.readString();
        countryCode = in.readInt();
        mobileNumber = in.readString();
        email = in.readString();
        emailVerification = in.readInt();
        username = in.readString();
        image = in.readString();
        first = in.readString();
        last = in.readString();
        gender = in.readInt();
        bloodGroupId = in.readInt();
        creditPoint = in.readInt();
        addressLine = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
        pinCode = in.readString();
        // The two doubles sit between pinCode and dob, so each readDouble here must line up with a
        // writeDouble in writeToParcel.
        latitude = in.readDouble();
        longitude = in.readDouble();
        dob = in.readString();
        lastDonationDate = in.readString();
        donationDate = in.readString();
        referral = in.readString();
        requestCount = in.readInt();
        pendingCount = in.readInt();
        haveCorona = in.readInt();
        checkCorona = in.readInt();
        testDate = in.readString();
        token = in.readString();
        // The app-side values type, timeStamp and message come last, after token.
        this.type = in.readInt();
        this.timeStamp = in.readString();
        this.message = in.readString();
    }

    public String getAddressLine() {
        return addressLine;
    }

    public int getBloodGroupId() {
        return bloodGroupId;
    }

    public int getCheckCorona() {
        return checkCorona;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public int getCreditPoint() {
        return creditPoint;
    }

    public String getDob() {
        return dob;
    }

    public String getDonationDate() {
        return donationDate;
    }

    public String getEmail() {
        return email;
    }

    public int getEmailVerification() {
        return emailVerification;
    }

    public String getFirst() {
        return first;
    }

    public int getGender() {
        return gender;
    }

    public int getHaveCorona() {
        return haveCorona;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLast() {
        return last;
    }

    public String getLastDonationDate() {
        return lastDonationDate;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMessage() {
        return message;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getReferral() {
        return referral;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public String getState() {
        return state;
    }

    public String getTestDate() {
        return testDate;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public void setBloodGroupId(int bloodGroupId) {
        this.bloodGroupId = bloodGroupId;
    }

    public void setCheckCorona(int checkCorona) {
        this.checkCorona = checkCorona;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public void setCreditPoint(int creditPoint) {
        this.creditPoint = creditPoint;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setDonationDate(String donationDate) {
        this.donationDate = donationDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailVerification(int emailVerification) {
        this.emailVerification = emailVerification;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHaveCorona(int haveCorona) {
        this.haveCorona = haveCorona;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public void setLastDonationDate(String lastDonationDate) {
        this.lastDonationDate = lastDonationDate;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTestDate(String testDate) {
        this.testDate = testDate;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all 32 fields: the JSON-mapped ones first in declaration order, then token and
        // the three app-side values. The Parcel constructor depends on this exact order.
        dest.writeString(id);
        dest.writeInt(countryCode);
        dest.writeString(mobileNumber);
        dest.writeString(email);
        dest.writeInt(emailVerification);
        dest.writeString(username);
        dest.writeString(image);
        dest.writeString(first);
        dest.writeString(last);
        dest.writeInt(gender);
        dest.writeInt(bloodGroupId);
        dest.writeInt(creditPoint);
        dest.writeString(addressLine);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(pinCode);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(dob);
        dest.writeString(lastDonationDate);
        dest.writeString(donationDate);
        dest.writeString(referral);
        dest.writeInt(requestCount);
        dest.writeInt(pendingCount);
        // The COVID values are written as ints, so their initial 1 is only a default, and any
        // value set later survives the round trip.
        dest.writeInt(haveCorona);
        dest.writeInt(checkCorona);
        dest.writeString(testDate);
        dest.writeString(token);
        dest.writeInt(this.type);
        dest.writeString(this.timeStamp);
        dest.writeString(this.message);
    }

    /**
     * Android looks up this static CREATOR by name to unparcel a ProfileModel. It delegates to the
     * protected constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<ProfileModel> CREATOR = new Creator<ProfileModel>() {
        @Override
        public ProfileModel createFromParcel(Parcel in) {
            return new ProfileModel(in);
        }

        @Override
        public ProfileModel[] newArray(int size) {
            return new ProfileModel[size];
        }
    };
}
