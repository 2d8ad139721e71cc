/*
 * Holds one request record as a plain data object that Gson maps to and from JSON through the
 * @SerializedName keys, and that Android passes between components as a Parcelable. Data comes in
 * from JSON or through the setters. It goes out through writeToParcel and comes back through
 * CREATOR, which calls the Parcel constructor. That constructor must read the fields in exactly
 * the order writeToParcel writes them, because a Parcel carries no field names. Fields marked
 * @LocalField have no JSON key annotation, but they are still written and read through the Parcel.
 */
package com.torroto.jetpack.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

import annotation.LocalField;

/**
 * Every field can be changed through a plain getter and setter that does no checking, so any value
 * is stored as given, including null strings and negative counts.
 */
public class RequestModel implements Parcelable {
    /**
     * The JSON key UID feeds requestId, so getRequestId and setRequestId work with the value sent
     * under that key.
     */
    @SerializedName("UID")
    private String requestId;

    @SerializedName("requestAcceptedUID")
    private String requestAcceptedId;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("mobileNumber")
    private String mobileNumber;

    @SerializedName("units")
    private int units;

    @SerializedName("requestType")
    private int requestType;

    @SerializedName("bloodGroupId")
    private int bloodGroupId;

    @SerializedName("bloodGroup")
    private String bloodGroup;

    @SerializedName("image")
    private String image;

    /**
     * The JSON key status lands here in transactionStatus, not in the separate status field
     * further down, so getTransactionStatus and getStatus can return different values.
     */
    @SerializedName("status")
    private int transactionStatus;

    @LocalField
    private int pendingMessageCount;

    @LocalField
    private int pendingNotificationCount;

    @SerializedName("liveLocationCount")
    private int liveLocationCount;

    @SerializedName("token")
    private String token;

    @SerializedName("countryCode")
    private int countryCode;

    @SerializedName("processingTime")
    private int processingTime;

    /**
     * Starts at 1 for objects built with the no-argument constructor; the Parcel constructor
     * replaces it with whatever value was written.
     */
    @SerializedName("type")
    private int type = 1;

    @SerializedName("addressLine")
    private String addressLine;

    @SerializedName("city")
    private String city;

    @SerializedName("state")
    private String state;

    @SerializedName("country")
    private String country;

    /**
     * pinCode is an int here, read from the JSON key pincode, so a value with leading zeros such
     * as 0412 is held as 412.
     */
    @SerializedName("pincode")
    private int pinCode;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("requiredUpto")
    private String requiredUpto;

    /**
     * bloodGroups is an array kept apart from the single bloodGroup string and from bloodGroupId;
     * nothing in this class keeps the three consistent.
     */
    @SerializedName("bloodGroups")
    private String[] bloodGroups;

    @SerializedName("hospitalName")
    private String hospitalName;

    /**
     * Starts false for objects made with the no-argument constructor, and is overwritten when a
     * Parcel is read.
     */
    @SerializedName("isCritical")
    private boolean isCritical = false;

    @SerializedName("hospitalUID")
    private String hospitalId;

    @SerializedName("isReplacementAvailable")
    private boolean isReplacementAvailable;

    /**
     * Held as an int rather than a boolean, so it is parcelled with writeInt and not as a single
     * byte like the true/false fields.
     */
    @SerializedName("isPlasmaForCovidPatient")
    private int isPlasmaForCovidPatient;

    @SerializedName("timeStamp")
    private String timeStamp;

    @SerializedName("hasSos")
    private boolean hasSOS;

    @LocalField
    private String shareId;

    @SerializedName("acceptCount")
    private int acceptCount;

    @SerializedName("viewCount")
    private int viewCount;

    @SerializedName("donorCount")
    private int donorCount;

    @SerializedName("notified")
    private int notified;

    @SerializedName("remainingUnits")
    private int remainingUnits;

    @SerializedName("totalUnits")
    private int totalUnits;

    @SerializedName("ignoreCount")
    private int ignoreCount;

    @SerializedName("reportCount")
    private int reportCount;

    @SerializedName("requiredUptoNotificationStatus")
    private int requiredUptoNotificationStatus;

    /**
     * This local status is separate from transactionStatus, which holds the JSON status key; in
     * the Parcel it sits between requestStoryModel and donatedModelArrayList.
     */
    @LocalField
    private int status;

    @SerializedName("hasStory")
    private boolean hasStory;

    @SerializedName("isChanged")
    private boolean isChanged;

    /**
     * This nested model is parcelled with writeParcelable, so a null value is written as a null
     * entry and comes back null.
     */
    @LocalField
    private RequestStoryModel requestStoryModel;

    /**
     * Parcelled with writeTypedList and rebuilt through UserDonatedModel.CREATOR; a null list
     * comes back as null, and an empty list comes back as a new empty list.
     */
    @LocalField
    private ArrayList<UserDonatedModel> donatedModelArrayList;

    /**
     * Android uses CREATOR to rebuild instances from a Parcel: createFromParcel hands off to the
     * protected constructor, and newArray returns an array of the given size filled with nulls.
     */
    public static final Creator<RequestModel> CREATOR = new Creator<RequestModel>() {
        @Override
        public RequestModel createFromParcel(Parcel in) {
            return new RequestModel(in);
        }

        @Override
        public RequestModel[] newArray(int size) {
            return new RequestModel[size];
        }
    };

    /**
     * Leaves every field at its Java default, except type, which starts at 1, and isCritical,
     * which starts false.
     */
    public RequestModel() {
        // Default Constructor
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Moving, adding or removing
     * one read without the matching write shifts every later value; for example, reading status
     * before requestStoryModel would hand an int slot to readParcelable.
     */
    protected RequestModel(Parcel in) {
        requestId = in.readString();
        requestAcceptedId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        mobileNumber = in.readString();
        units = in.readInt();
        requestType = in.readInt();
        bloodGroupId = in.readInt();
        bloodGroup = in.readString();
        image = in.readString();
        transactionStatus = in.readInt();
        pendingMessageCount = in.readInt();
        pendingNotificationCount = in.readInt();
        liveLocationCount = in.readInt();
        token = in.readString();
        countryCode = in.readInt();
        processingTime = in.readInt();
        type = in.readInt();
        addressLine = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
        pinCode = in.readInt();
        // Latitude and longitude travel as full doubles, so the value read back equals the value
        // written.
        latitude = in.readDouble();
        longitude = in.readDouble();
        requiredUpto = in.readString();
        // createStringArray returns null when a null array was written, because writeStringArray
        // records a length of -1 for null.
        bloodGroups = in.createStringArray();
        hospitalName = in.readString();
        // True/false values travel as one byte, 1 for true and 0 for false, so any nonzero byte
        // reads back as true.
        isCritical = in.readByte() != 0;
        hospitalId = in.readString();
        isReplacementAvailable = in.readByte() != 0;
        isPlasmaForCovidPatient = in.readInt();
        timeStamp = in.readString();
        hasSOS = in.readByte() != 0;
        acceptCount = in.readInt();
        viewCount = in.readInt();
        donorCount = in.readInt();
        notified = in.readInt();
        remainingUnits = in.readInt();
        totalUnits = in.readInt();
        ignoreCount = in.readInt();
        reportCount = in.readInt();
        requiredUptoNotificationStatus = in.readInt();
        hasStory = in.readByte() != 0;
        isChanged = in.readByte() != 0;
        // The RequestStoryModel class loader lets readParcelable find the written class by name
        // when it recreates the nested object.
        requestStoryModel = in.readParcelable(RequestStoryModel.class.getClassLoader());
        status = in.readInt();
        // createTypedArrayList builds each element with UserDonatedModel.CREATOR, so that class's
        // own read and write order must also match.
        donatedModelArrayList = in.createTypedArrayList(UserDonatedModel.CREATOR);
        shareId = in.readString();
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String uid) {
        this.requestId = uid;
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

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public int getUnits() {
        return units;
    }

    public void setUnits(int units) {
        this.units = units;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getBloodGroupId() {
        return bloodGroupId;
    }

    public void setBloodGroupId(int bloodGroupId) {
        this.bloodGroupId = bloodGroupId;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRequestAcceptedId() {
        return requestAcceptedId;
    }

    public void setRequestAcceptedId(String requestAcceptedId) {
        this.requestAcceptedId = requestAcceptedId;
    }

    /**
     * Returns the field fed by the JSON status key; getStatus further down reads the separate
     * local field.
     */
    public int getTransactionStatus() {
        return transactionStatus;
    }

    /**
     * Despite its parameter name, this writes transactionStatus, not the local status field.
     */
    public void setTransactionStatus(int status) {
        this.transactionStatus = status;
    }

    public int getPendingMessageCount() {
        return pendingMessageCount;
    }

    public void setPendingMessageCount(int pendingMessagesCount) {
        this.pendingMessageCount = pendingMessagesCount;
    }

    public int getLiveLocationCount() {
        return liveLocationCount;
    }

    public void setLiveLocationCount(int liveLocationCount) {
        this.liveLocationCount = liveLocationCount;
    }

    public int getPendingNotificationCount() {
        return pendingNotificationCount;
    }

    public void setPendingNotificationCount(int pendingNotificationCount) {
        this.pendingNotificationCount = pendingNotificationCount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public int getProcessingTime() {
        return processingTime;
    }

    public void setProcessingTime(int processingTime) {
        this.processingTime = processingTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getPinCode() {
        return pinCode;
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


    public String getRequiredUpto() {
        return requiredUpto;
    }

    public void setRequiredUpto(String requiredUpto) {
        this.requiredUpto = requiredUpto;
    }

    /**
     * Returns the stored array itself, with no copy made, so writes by the caller into it change
     * this model.
     */
    public String[] getBloodGroups() {
        return bloodGroups;
    }

    /**
     * Stores the caller's array reference as it is; later changes the caller makes to that array
     * show up here and in the Parcel.
     */
    public void setBloodGroups(String[] bloodGroups) {
        this.bloodGroups = bloodGroups;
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

    public String getHospitalId() {
        return hospitalId;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public boolean isReplacementAvailable() {
        return isReplacementAvailable;
    }

    public void setReplacementAvailable(boolean replacementAvailable) {
        this.isReplacementAvailable = replacementAvailable;
    }

    public int getIsPlasmaForCovidPatient() {
        return isPlasmaForCovidPatient;
    }

    public void setIsPlasmaForCovidPatient(int isPlasmaForCovidPatient) {
        this.isPlasmaForCovidPatient = isPlasmaForCovidPatient;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * getTime and setTime read and write the same timeStamp field as getTimeStamp and
     * setTimeStamp, so the two pairs can be used in place of each other.
     */
    public String getTime() {
        return timeStamp;
    }

    public void setTime(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isHasSOS() {
        return hasSOS;
    }

    public void setHasSOS(boolean hasSOS) {
        this.hasSOS = hasSOS;
    }

    public String getShareId() {
        return shareId;
    }

    /**
     * Stores the argument in shareId, which has no JSON key and is the last value written to the
     * Parcel.
     */
    public void setShareId(String url) {
        this.shareId = url;
    }

    public int getAcceptCount() {
        return acceptCount;
    }

    public void setAcceptCount(int acceptCount) {
        this.acceptCount = acceptCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getDonorCount() {
        return donorCount;
    }

    public void setDonorCount(int donorCount) {
        this.donorCount = donorCount;
    }

    public int getNotified() {
        return notified;
    }

    public void setNotified(int notified) {
        this.notified = notified;
    }

    public int getRemainingUnits() {
        return remainingUnits;
    }

    public void setRemainingUnits(int remainingUnits) {
        this.remainingUnits = remainingUnits;
    }

    public int getTotalUnits() {
        return totalUnits;
    }

    public void setTotalUnits(int totalUnits) {
        this.totalUnits = totalUnits;
    }

    public int getIgnoreCount() {
        return ignoreCount;
    }

    public void setIgnoreCount(int ignoreCount) {
        this.ignoreCount = ignoreCount;
    }

    public int getReportCount() {
        return reportCount;
    }

    public void setReportCount(int reportCount) {
        this.reportCount = reportCount;
    }

    public int getRequiredUptoNotificationStatus() {
        return requiredUptoNotificationStatus;
    }

    public void setRequiredUptoNotificationStatus(int requiredUptoNotificationStatus) {
        this.requiredUptoNotificationStatus = requiredUptoNotificationStatus;
    }

    /**
     * Returns the local status field, not the JSON status value held in transactionStatus.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isHasStory() {
        return hasStory;
    }

    public void setHasStory(boolean hasStory) {
        this.hasStory = hasStory;
    }

    public RequestStoryModel getRequestStoryModel() {
        return requestStoryModel;
    }

    public void setRequestStoryModel(RequestStoryModel requestStoryModel) {
        this.requestStoryModel = requestStoryModel;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this model
     * directly.
     */
    public ArrayList<UserDonatedModel> getDonatedModelArrayList() {
        return donatedModelArrayList;
    }

    public void setDonatedModelArrayList(ArrayList<UserDonatedModel> donatedModelArrayList) {
        this.donatedModelArrayList = donatedModelArrayList;
    }

    /**
     * Returning 0 declares that the Parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor mirrors read for read, with
     * the same write type for each field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(requestId);
        parcel.writeString(requestAcceptedId);
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(mobileNumber);
        parcel.writeInt(units);
        parcel.writeInt(requestType);
        parcel.writeInt(bloodGroupId);
        parcel.writeString(bloodGroup);
        parcel.writeString(image);
        parcel.writeInt(transactionStatus);
        parcel.writeInt(pendingMessageCount);
        parcel.writeInt(pendingNotificationCount);
        parcel.writeInt(liveLocationCount);
        parcel.writeString(token);
        parcel.writeInt(countryCode);
        parcel.writeInt(processingTime);
        parcel.writeInt(type);
        parcel.writeString(addressLine);
        parcel.writeString(city);
        parcel.writeString(state);
        parcel.writeString(country);
        parcel.writeInt(pinCode);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(requiredUpto);
        // A null bloodGroups array is written with length -1 so that createStringArray can restore
        // null.
        parcel.writeStringArray(bloodGroups);
        parcel.writeString(hospitalName);
        parcel.writeByte((byte) (isCritical ? 1 : 0));
        parcel.writeString(hospitalId);
        parcel.writeByte((byte) (isReplacementAvailable ? 1 : 0));
        parcel.writeInt(isPlasmaForCovidPatient);
        parcel.writeString(timeStamp);
        parcel.writeByte((byte) (hasSOS ? 1 : 0));
        parcel.writeInt(acceptCount);
        parcel.writeInt(viewCount);
        parcel.writeInt(donorCount);
        parcel.writeInt(notified);
        parcel.writeInt(remainingUnits);
        parcel.writeInt(totalUnits);
        parcel.writeInt(ignoreCount);
        parcel.writeInt(reportCount);
        parcel.writeInt(requiredUptoNotificationStatus);
        parcel.writeByte((byte) (hasStory ? 1 : 0));
        parcel.writeByte((byte) (isChanged ? 1 : 0));
        // Passing i hands the caller's write flags on to the nested model's own writeToParcel.
        parcel.writeParcelable(requestStoryModel, i);
        parcel.writeInt(status);
        // writeTypedList writes the list size first, or -1 for a null list, followed by each
        // element.
        parcel.writeTypedList(donatedModelArrayList);
        parcel.writeString(shareId);
    }
}
