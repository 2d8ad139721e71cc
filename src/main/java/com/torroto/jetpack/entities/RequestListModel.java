/*
 * Holds one request record whose fields are filled from JSON keys named by the SerializedName
 * annotations and can be carried between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel move the same fields in one fixed order, so the two must always
 * change together. Of the two fields marked LocalField, shareId travels through the parcel but
 * clusterModel does not. Everything else is plain getters and setters with no checks or
 * conversions.
 */
package com.torroto.jetpack.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import annotation.LocalField;

public class RequestListModel implements Parcelable{
    /**
     * The JSON key "UID" fills requestId, so the Java name and the wire name differ here.
     */
    @SerializedName("UID")
    private String requestId;
    @SerializedName("requestAcceptedUID")
    private String requestAcceptedId;
    @SerializedName("userFirstName")
    private String userFirstName;
    @SerializedName("userLastName")
    private String userLastName;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("bloodGroup")
    private String bloodGroup;
    /**
     * Maps the JSON key "units", which is separate from the "totalUnits" and "remainingUnits" keys
     * below.
     */
    @SerializedName("units")
    private int unit;
    @SerializedName("addressLine")
    private String addressLine;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("country")
    private String country;
    @SerializedName("pincode")
    private int pinCode;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    /**
     * Maps the JSON key "requestType"; the value is kept as a raw int.
     */
    @SerializedName("requestType")
    private int type;
    @SerializedName("hasSos")
    private boolean sosEnable;
    @SerializedName("processingTime")
    private int processingTime;
    @SerializedName("totalUnits")
    private int totalUnits;
    @SerializedName("remainingUnits")
    private int remainingUnits;
    @SerializedName("hospitalName")
    private String hospitalName;
    @SerializedName("isCritical")
    private boolean isCritical;
    /**
     * Kept as an int rather than a boolean and parcelled with writeInt, so any integer value from
     * the JSON survives the round trip unchanged.
     */
    @SerializedName("isPlasmaForCovidPatient")
    private int isPlasmaForCovidPatient;
    @SerializedName("isReplacementAvailable")
    private boolean isReplacementAvailable;
    @SerializedName("status")
    private int status;
    @SerializedName("timeStamp")
    private String timeStamp;
    @SerializedName("requiredUpto")
    private String requiredUpto;
    @SerializedName("donatedStatus")
    private String donatedStatus;
    /**
     * Although marked LocalField, this value is still written to and read from the parcel as the
     * last entry.
     */
    @LocalField
    private String shareId;
    /**
     * Never written to the parcel, so an instance rebuilt through CREATOR has this null until
     * setClusterModel is called.
     */
    @LocalField
    private ClusterModel clusterModel;

    /**
     * Reads fields in exactly the order writeToParcel writes them, because a Parcel has no keys.
     * Reordering, adding or removing one read without the matching write shifts every later value
     * into the wrong field.
     */
    protected RequestListModel(Parcel in) {
        requestId = in.readString();
        requestAcceptedId = in.readString();
        userFirstName = in.readString();
        userLastName = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        bloodGroup = in.readString();
        unit = in.readInt();
        addressLine = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
        pinCode = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        type = in.readInt();
        // Booleans travel as one byte, and any nonzero byte counts as true; writeToParcel writes 1
        // for true and 0 for false.
        sosEnable = in.readByte() != 0;
        processingTime = in.readInt();
        totalUnits = in.readInt();
        remainingUnits = in.readInt();
        hospitalName = in.readString();
        isCritical = in.readByte() != 0;
        isPlasmaForCovidPatient = in.readInt();
        isReplacementAvailable = in.readByte() != 0;
        status = in.readInt();
        timeStamp = in.readString();
        requiredUpto = in.readString();
        donatedStatus = in.readString();
        // shareId is the final read, and no read exists for clusterModel, matching the end of
        // writeToParcel.
        shareId = in.readString();
    }

    public String getAddressLine() {
        return addressLine;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getCity() {
        return city;
    }

    /**
     * Returns null on a freshly unparcelled instance, since clusterModel is not part of the
     * parcel.
     */
    public ClusterModel getClusterModel() {
        return clusterModel;
    }

    public String getCountry() {
        return country;
    }

    public String getDonatedStatus() {
        return donatedStatus;
    }

    /**
     * Returns the same donatedStatus field as getDonatedStatus, so both getters always give
     * identical results.
     */
    public String getDonateddStatus() {
        return donatedStatus;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    /**
     * Returns the stored int as is; callers must interpret its values themselves.
     */
    public int getIsPlasmaForCovidPatient() {
        return isPlasmaForCovidPatient;
    }

    public String getLastName() {
        return lastName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getPinCode() {
        return pinCode;
    }

    public int getProcessingTime() {
        return processingTime;
    }

    public int getRemainingUnits() {
        return remainingUnits;
    }

    public String getRequestAcceptedId() {
        return requestAcceptedId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getRequiredUpto() {
        return requiredUpto;
    }

    /**
     * Unlike clusterModel, this value survives parcelling, so it is still present after the object
     * is passed through a Bundle or Intent.
     */
    public String getShareId() {
        return shareId;
    }

    public String getState() {
        return state;
    }

    public int getStatus() {
        return status;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public int getTotalUnits() {
        return totalUnits;
    }

    public int getType() {
        return type;
    }

    public int getUnit() {
        return unit;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public boolean isCritical() {
        return isCritical;
    }

    public boolean isReplacementAvailable() {
        return isReplacementAvailable;
    }

    public boolean isSosEnable() {
        return sosEnable;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClusterModel(ClusterModel clusterModel) {
        this.clusterModel = clusterModel;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Writes the isCritical field read by isCritical().
     */
    public void setCritical(boolean critical) {
        isCritical = critical;
    }

    public void setDonatedStatus(String donatedStatus) {
        this.donatedStatus = donatedStatus;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setIsPlasmaForCovidPatient(int isPlasmaForCovidPatient) {
        this.isPlasmaForCovidPatient = isPlasmaForCovidPatient;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPinCode(int pinCode) {
        this.pinCode = pinCode;
    }

    public void setProcessingTime(int processingTime) {
        this.processingTime = processingTime;
    }

    public void setRemainingUnits(int remainingUnits) {
        this.remainingUnits = remainingUnits;
    }

    /**
     * Writes the isReplacementAvailable field read by isReplacementAvailable().
     */
    public void setReplacementAvailable(boolean replacementAvailable) {
        isReplacementAvailable = replacementAvailable;
    }

    public void setRequestAcceptedId(String requestAcceptedId) {
        this.requestAcceptedId = requestAcceptedId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequiredUpto(String requiredUpto) {
        this.requiredUpto = requiredUpto;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setSosEnable(boolean sosEnable) {
        this.sosEnable = sosEnable;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTotalUnits(int totalUnits) {
        this.totalUnits = totalUnits;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setUserFirstName(String userFirstName) {
        this.userFirstName = userFirstName;
    }

    public void setUserLastName(String userLastName) {
        this.userLastName = userLastName;
    }

    /**
     * Android calls createFromParcel to rebuild an instance through the Parcel constructor. It
     * calls newArray for typed arrays, which start with every slot null.
     */
    public static final Creator<RequestListModel> CREATOR = new Creator<RequestListModel>() {
        @Override
        public RequestListModel createFromParcel(Parcel in) {
            return new RequestListModel(in);
        }

        @Override
        public RequestListModel[] newArray(int size) {
            return new RequestListModel[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor that needs special marshalling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 29 values in the order the Parcel constructor reads them back. The flags argument is
     * not consulted, so every write context gives the same output. Null strings are passed to
     * writeString and are read back by readString in the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestId);
        dest.writeString(requestAcceptedId);
        dest.writeString(userFirstName);
        dest.writeString(userLastName);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(bloodGroup);
        // unit, pinCode, type and the other ints are fixed-width entries; swapping one with a
        // string write would misalign all later reads.
        dest.writeInt(unit);
        dest.writeString(addressLine);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeInt(pinCode);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(type);
        // Encodes the boolean as byte 1 or 0, so for example sosEnable true is written as 1 and
        // read back as true because 1 != 0.
        dest.writeByte((byte) (sosEnable ? 1 : 0));
        dest.writeInt(processingTime);
        dest.writeInt(totalUnits);
        dest.writeInt(remainingUnits);
        dest.writeString(hospitalName);
        dest.writeByte((byte) (isCritical ? 1 : 0));
        // Written with writeInt to match readInt in the constructor, not as a byte like the true
        // boolean fields around it.
        dest.writeInt(isPlasmaForCovidPatient);
        dest.writeByte((byte) (isReplacementAvailable ? 1 : 0));
        dest.writeInt(status);
        dest.writeString(timeStamp);
        dest.writeString(requiredUpto);
        dest.writeString(donatedStatus);
        // Last write; clusterModel is left out, which is why it comes back null on the receiving
        // side.
        dest.writeString(shareId);
    }
}
