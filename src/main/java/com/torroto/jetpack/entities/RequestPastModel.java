/*
 * Holds a past request record that Gson fills from JSON through the @SerializedName keys, and that
 * Android passes between components as a Parcelable. CREATOR calls the Parcel constructor, which
 * must read the 27 fields in the same order and with the same types that writeToParcel writes
 * them. Several keys shared with RequestModel map to different Java types here: pincode is a
 * String and processingTime is a float.
 */
package com.torroto.jetpack.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * There is no no-argument constructor. The only constructor is protected and reads from a Parcel,
 * so code outside this package and its subclasses cannot call it directly and must go through
 * CREATOR.
 */
public class RequestPastModel implements Parcelable {
    /**
     * The JSON key UID maps to id here, whereas RequestModel stores the same key in requestId.
     */
    @SerializedName("UID")
    private String id;
    @SerializedName("requestType")
    private int requestType;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("hospitalName")
    private String hospitalName;
    @SerializedName("isCritical")
    private boolean isCritical;
    @SerializedName("remainingUnits")
    private int remainingUnits;
    @SerializedName("hasSos")
    private boolean hasSOS;
    @SerializedName("timeStamp")
    private String timeStamp;
    @SerializedName("requestBy")
    private int requestBy;
    /**
     * Unlike RequestModel, the JSON status key lands in a field actually named status, which
     * getStatus and setStatus read and write.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("addressLine")
    private String addressLine;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("country")
    private String country;
    /**
     * pinCode is a String here, so leading zeros in the JSON pincode value are kept; it is
     * parcelled with writeString and readString.
     */
    @SerializedName("pincode")
    private String pinCode;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("bloodGroup")
    private String bloodGroup;
    @SerializedName("totalUnits")
    private int totalUnits;
    @SerializedName("thankyouNote")
    private String thankYouNote;
    /**
     * processingTime is a float, so it must be parcelled with writeFloat and readFloat; an int
     * write paired with this float read would produce a wrong value.
     */
    @SerializedName("processingTime")
    private float processingTime;
    @SerializedName("isReplacementAvailable")
    private boolean isReplacementAvailable;
    @SerializedName("isPlasmaForCovidPatient")
    private int isPlasmaForCovidPatient;
    /**
     * donatedStatus is a float and travels through the Parcel with writeFloat and readFloat.
     */
    @SerializedName("donatedStatus")
    private float donatedStatus;
    @SerializedName("userFirstName")
    private String userFirstName;

    @SerializedName("userLastName")
    private String userLastName;

    /**
     * Reads each field in the order writeToParcel writes it, and with the matching type: strings
     * with readString, true/false values as one byte where nonzero means true, the two coordinates
     * as doubles, and processingTime and donatedStatus as floats. Adding a field to only one of
     * the two methods shifts every later read.
     */
    protected RequestPastModel(Parcel in) {
        id = in.readString();
        requestType = in.readInt();
        firstName = in.readString();
        lastName = in.readString();
        hospitalName = in.readString();
        // isCritical comes back from a single byte, and only a 0 byte gives false.
        isCritical = in.readByte() != 0;
        remainingUnits = in.readInt();
        hasSOS = in.readByte() != 0;
        timeStamp = in.readString();
        requestBy = in.readInt();
        status = in.readInt();
        addressLine = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
        pinCode = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        bloodGroup = in.readString();
        totalUnits = in.readInt();
        thankYouNote = in.readString();
        processingTime = in.readFloat();
        isReplacementAvailable = in.readByte() != 0;
        isPlasmaForCovidPatient = in.readInt();
        donatedStatus = in.readFloat();
        userFirstName = in.readString();
        userLastName = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an instance, and newArray to allocate a typed
     * array of nulls of the requested size.
     */
    public static final Creator<RequestPastModel> CREATOR = new Creator<RequestPastModel>() {
        @Override
        public RequestPastModel createFromParcel(Parcel in) {
            return new RequestPastModel(in);
        }

        @Override
        public RequestPastModel[] newArray(int size) {
            return new RequestPastModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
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

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public boolean isCritical() {
        return isCritical;
    }

    public void setCritical(boolean critical) {
        isCritical = critical;
    }

    public int getRemainingUnits() {
        return remainingUnits;
    }

    public void setRemainingUnits(int remainingUnits) {
        this.remainingUnits = remainingUnits;
    }

    public boolean isHasSOS() {
        return hasSOS;
    }

    public void setHasSOS(boolean hasSOS) {
        this.hasSOS = hasSOS;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getRequestBy() {
        return requestBy;
    }

    public void setRequestBy(int requestBy) {
        this.requestBy = requestBy;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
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

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public int getTotalUnits() {
        return totalUnits;
    }

    public void setTotalUnits(int totalUnits) {
        this.totalUnits = totalUnits;
    }

    public String getThankYouNote() {
        return thankYouNote;
    }

    public void setThankYouNote(String thankYouNote) {
        this.thankYouNote = thankYouNote;
    }

    public float getProcessingTime() {
        return processingTime;
    }

    public void setProcessingTime(float processingTime) {
        this.processingTime = processingTime;
    }

    public boolean isReplacementAvailable() {
        return isReplacementAvailable;
    }

    public void setReplacementAvailable(boolean replacementAvailable) {
        isReplacementAvailable = replacementAvailable;
    }

    /**
     * Returns an int rather than a boolean, taken from the JSON key isPlasmaForCovidPatient.
     */
    public int getIsPlasmaForCovidPatient() {
        return isPlasmaForCovidPatient;
    }

    public void setIsPlasmaForCovidPatient(int isPlasmaForCovidPatient) {
        this.isPlasmaForCovidPatient = isPlasmaForCovidPatient;
    }

    public float getDonatedStatus() {
        return donatedStatus;
    }

    public void setDonatedStatus(float donatedStatus) {
        this.donatedStatus = donatedStatus;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    /**
     * Returning 0 marks the Parcel as holding no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same 27 fields in the same order and types that the Parcel constructor reads
     * them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeInt(requestType);
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(hospitalName);
        // True/false values are written as 1 or 0 in a single byte so the constructor can restore
        // them with readByte() != 0.
        parcel.writeByte((byte) (isCritical ? 1 : 0));
        parcel.writeInt(remainingUnits);
        parcel.writeByte((byte) (hasSOS ? 1 : 0));
        parcel.writeString(timeStamp);
        parcel.writeInt(requestBy);
        parcel.writeInt(status);
        parcel.writeString(addressLine);
        parcel.writeString(city);
        parcel.writeString(state);
        parcel.writeString(country);
        parcel.writeString(pinCode);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(bloodGroup);
        parcel.writeInt(totalUnits);
        parcel.writeString(thankYouNote);
        // Written as a float to match readFloat in the constructor; RequestModel writes its own
        // processingTime as an int.
        parcel.writeFloat(processingTime);
        parcel.writeByte((byte) (isReplacementAvailable ? 1 : 0));
        parcel.writeInt(isPlasmaForCovidPatient);
        parcel.writeFloat(donatedStatus);
        parcel.writeString(userFirstName);
        parcel.writeString(userLastName);
    }
}
