/*
 * Models one request as a user sees it: who posted it (names, phone, image, ids), where it is
 * (address parts plus latitude and longitude), what is asked (blood groups, total units,
 * required-until text, request type, critical and SOS flags), and its state (status, timestamps,
 * message and notification counts, location sharing). Gson fills the fields tagged with
 * SerializedName. distance, duration and shareId carry a LocalField tag instead, and marker holds
 * a map Marker. writeToParcel and the Parcel constructor copy every field except marker in one
 * fixed order, so the model can be handed between Android components.
 */
package com.torroto.jetpack.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

import annotation.LocalField;

import com.google.android.gms.maps.model.Marker;

public class RequestUserModel implements Parcelable {

    /**
     * Each SerializedName string is the JSON key Gson uses for the field below it. Several keys
     * differ from the Java name, so trace a JSON key by the annotation, not by the field name.
     */
    @SerializedName("acceptTimeStamp")
    private String acceptTimeStamp;

    @SerializedName("addressLine")
    private String addressLine;

    @SerializedName("city")
    private String city;

    @SerializedName("country")
    private String country;

    /**
     * The JSON key is the all-lowercase "pincode" while the field is pinCode. Renaming the field
     * leaves the key unchanged as long as the annotation stays.
     */
    @SerializedName("pincode")
    private String pinCode;

    @SerializedName("state")
    private String state;

    /**
     * Stored as a double and parceled with writeDouble, so the value survives the round trip
     * exactly. A value never set stays 0.0.
     */
    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("description")
    private String description;

    /**
     * An array, not a list. The getter returns this same array, so changes made through it change
     * the model.
     */
    @SerializedName("bloodGroups")
    private String[] bloodGroups;

    /**
     * Unlike the fields around it, this has no SerializedName tag. It is the first value written
     * to and read from the Parcel.
     */
    private int databaseId;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("hasSos")
    private boolean hasSOS;

    @SerializedName("isCritical")
    private boolean isCritical;

    /**
     * Kept as an int rather than a boolean and parceled with writeInt, like the other numeric
     * codes.
     */
    @SerializedName("hasMessageEnable")
    private int hasMessageEnable;

    /**
     * Tagged LocalField instead of SerializedName, as are duration and shareId below. All three
     * are still written to and read from the Parcel as strings, and they come back null if never
     * set.
     */
    @LocalField
    private String distance;

    @LocalField
    private String duration;

    @SerializedName("lastEventUpdated")
    private String lastEventUpdated;

    @SerializedName("lastUpdateTimeStamp")
    private String lastUpdateTimeStamp;

    @SerializedName("lastName")
    private String lastName;

    /**
     * The only field writeToParcel skips. A copy rebuilt from a Parcel always has marker null, and
     * a caller that needs it sets it again with setMarker.
     */
    private Marker marker;

    @SerializedName("markedSpam")
    private boolean markedSpam;

    @SerializedName("mobileNumber")
    private String mobileNumber;

    @SerializedName("hospitalName")
    private String hospitalName;

    /**
     * The JSON key "thumb" fills image.
     */
    @SerializedName("thumb")
    private String image;

    @SerializedName("notificationCount")
    private int notificationCount;

    @SerializedName("notificationTag")
    private int notificationTag;

    @SerializedName("countryCode")
    private int countryCode;

    @SerializedName("onlineTimeStamp")
    private String onlineTimeStamp;

    /**
     * The JSON key "requestUID" fills requestId.
     */
    @SerializedName("requestUID")
    private String requestId;

    @SerializedName("requestType")
    private int requestType;

    @SerializedName("requiredUpto")
    private String requiredUpto;

    @SerializedName("totalUnits")
    private int totalUnits;

    @SerializedName("timeStamp")
    private String timeStamp;

    /**
     * The JSON key "unReadMessages" fills messageCount.
     */
    @SerializedName("unReadMessages")
    private int messageCount;

    /**
     * The JSON key "UID" fills userId.
     */
    @SerializedName("UID")
    private String userId;

    @SerializedName("locationShareBy")
    private int locationShareBy;

    /**
     * isLiveLocationEnable reads this field and treats only the value 2 as true.
     */
    @SerializedName("locationShare")
    private int locationShare;

    /**
     * The JSON key "status" fills transactionStatus.
     */
    @SerializedName("status")
    private int transactionStatus;

    @SerializedName("userName")
    private String userName;

    @SerializedName("isPlasmaForCovidPatient")
    private int isPlasmaForCovidPatient;

    @SerializedName("isReplacementAvailable")
    private boolean isReplacementAvailable;

    /**
     * Has no SerializedName tag. It is parceled as a typed list, with each entry written and
     * rebuilt by RequestDialogModel itself.
     */
    private ArrayList<RequestDialogModel> dialogModelList;

    @LocalField
    private String shareId;

    /**
     * Leaves every field at its Java default (null strings and array, 0, 0.0, false) until setters
     * or Gson fill them.
     */
    public RequestUserModel() {
    }

    public String getAcceptTimeStamp() {
        return acceptTimeStamp;
    }

    public String getAddressLine() {
        return addressLine;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getBloodGroups() {
        return bloodGroups;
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

    public int getDatabaseId() {
        return databaseId;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the stored list itself. The value may be null if it was never set, or if it was
     * rebuilt from a Parcel holding a null list.
     */
    public ArrayList<RequestDialogModel> getDialogModelList() {
        return dialogModelList;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getHasMessageEnable() {
        return hasMessageEnable;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getImage() {
        return image;
    }

    public int getIsPlasmaForCovidPatient() {
        return isPlasmaForCovidPatient;
    }

    public String getLastEventUpdated() {
        return lastEventUpdated;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLastUpdateTimeStamp() {
        return lastUpdateTimeStamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLocationShare() {
        return locationShare;
    }

    public int getLocationShareBy() {
        return locationShareBy;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Always null on an instance created by CREATOR, because the marker is not parceled.
     */
    public Marker getMarker() {
        return marker;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public int getNotificationTag() {
        return notificationTag;
    }

    public String getOnlineTimeStamp() {
        return onlineTimeStamp;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getRequiredUpto() {
        return requiredUpto;
    }

    public String getShareId() {
        return shareId;
    }

    public String getState() {
        return state;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public int getTotalUnits() {
        return totalUnits;
    }

    public int getTransactionStatus() {
        return transactionStatus;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isCritical() {
        return isCritical;
    }

    public boolean isHasSOS() {
        return hasSOS;
    }

    /**
     * Example: locationShare 2 gives true. The default 0, 1, or any other value gives false.
     */
    public boolean isLiveLocationEnable() {return this.locationShare == 2;}

    public boolean isMarkedSpam() {
        return markedSpam;
    }

    public boolean isReplacementAvailable() {
        return isReplacementAvailable;
    }

    public void setAcceptTimeStamp(String acceptTimeStamp) {
        this.acceptTimeStamp = acceptTimeStamp;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public void setBloodGroups(String[] bloodGroups) {
        this.bloodGroups = bloodGroups;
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

    /**
     * Writes isCritical. The matching getter is isCritical().
     */
    public void setCritical(boolean critical) {
        isCritical = critical;
    }

    public void setDatabaseId(int id) {
        this.databaseId = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDialogModelList(ArrayList<RequestDialogModel> dialogModelList) {
        this.dialogModelList = dialogModelList;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setHasMessageEnable(int hasMessageEnable) {
        this.hasMessageEnable = hasMessageEnable;
    }

    public void setHasSOS(boolean hasSOS) {
        this.hasSOS = hasSOS;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsPlasmaForCovidPatient(int isPlasmaForCovidPatient) {
        this.isPlasmaForCovidPatient = isPlasmaForCovidPatient;
    }

    public void setLastEventUpdated(String lastEventUpdated) {
        this.lastEventUpdated = lastEventUpdated;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLastUpdateTimeStamp(String lastUpdateTimeStamp) {
        this.lastUpdateTimeStamp = lastUpdateTimeStamp;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationShare(int locationShare) {
        this.locationShare = locationShare;
    }

    public void setLocationShareBy(int locationShareBy) {
        this.locationShareBy = locationShareBy;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMarkedSpam(boolean markedSpam) {
        this.markedSpam = markedSpam;
    }

    /**
     * This setter is the only way a marker gets in, since neither JSON tags nor the Parcel cover
     * it.
     */
    public void setMarker(Marker marker) {
        this.marker = marker;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    public void setNotificationTag(int notificationTag) {
        this.notificationTag = notificationTag;
    }

    public void setOnlineTimeStamp(String onlineTimeStamp) {
        this.onlineTimeStamp = onlineTimeStamp;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    /**
     * Writes isReplacementAvailable. The matching getter is isReplacementAvailable().
     */
    public void setReplacementAvailable(boolean replacementAvailable) {
        isReplacementAvailable = replacementAvailable;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public void setRequiredUpto(String requiredUpto) {
        this.requiredUpto = requiredUpto;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTotalUnits(int totalUnits) {
        this.totalUnits = totalUnits;
    }

    public void setTransactionStatus(int transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the parceled fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the Parcel format. The constructor below reads the same types in the
        // same order, so a write added, removed or moved here must be matched there. Otherwise
        // every later field is read from the wrong position.
        dest.writeInt(this.databaseId);
        dest.writeString(this.userId);
        dest.writeString(this.requestId);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeInt(this.countryCode);
        dest.writeString(this.image);
        dest.writeString(this.timeStamp);
        dest.writeString(this.lastEventUpdated);
        dest.writeInt(this.messageCount);
        dest.writeInt(this.notificationCount);
        dest.writeInt(this.transactionStatus);
        dest.writeString(this.userName);
        dest.writeString(this.description);
        dest.writeString(this.distance);
        dest.writeString(this.duration);
        dest.writeInt(this.locationShareBy);
        dest.writeInt(this.locationShare);
        dest.writeString(this.acceptTimeStamp);
        dest.writeString(this.lastUpdateTimeStamp);
        dest.writeString(this.onlineTimeStamp);
        dest.writeInt(this.hasMessageEnable);
        dest.writeInt(this.requestType);
        dest.writeString(this.mobileNumber);
        dest.writeString(this.hospitalName);
        dest.writeString(this.requiredUpto);
        // Booleans travel as a byte, 1 for true and 0 for false. The constructor turns any
        // non-zero byte back into true.
        dest.writeByte((byte) (this.hasSOS ? 1 : 0));
        dest.writeByte((byte) (this.isCritical ? 1 : 0));
        dest.writeInt(this.isPlasmaForCovidPatient);
        dest.writeByte((byte) (this.isReplacementAvailable ? 1 : 0));
        dest.writeString(this.addressLine);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.country);
        dest.writeString(this.pinCode);
        // Latitude is written before longitude, and the constructor relies on that order to keep
        // the two apart.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.totalUnits);
        // A null array is written with length -1, and createStringArray then returns null.
        dest.writeStringArray(this.bloodGroups);
        dest.writeByte((byte) (this.markedSpam ? 1 : 0));
        // A null list is written with length -1, and createTypedArrayList returns null rather than
        // an empty list.
        dest.writeTypedList(this.dialogModelList);
        dest.writeInt(this.notificationTag);
        // shareId is the last value. New fields appended after it must also be read after shareId
        // in the constructor.
        dest.writeString(this.shareId);
    }

    /**
     * Reached through CREATOR.createFromParcel. It reads values back in exactly the order
     * writeToParcel wrote them; marker is left null.
     */
    protected RequestUserModel(Parcel in) {
        this.databaseId = in.readInt();
        this.userId = in.readString();
        this.requestId = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.countryCode = in.readInt();
        this.image = in.readString();
        this.timeStamp = in.readString();
        this.lastEventUpdated = in.readString();
        this.messageCount = in.readInt();
        this.notificationCount = in.readInt();
        this.transactionStatus = in.readInt();
        this.userName = in.readString();
        this.description = in.readString();
        this.distance = in.readString();
        this.duration = in.readString();
        this.locationShareBy = in.readInt();
        this.locationShare = in.readInt();
        this.acceptTimeStamp = in.readString();
        this.lastUpdateTimeStamp = in.readString();
        this.onlineTimeStamp = in.readString();
        this.hasMessageEnable = in.readInt();
        this.requestType = in.readInt();
        this.mobileNumber = in.readString();
        this.hospitalName = in.readString();
        this.requiredUpto = in.readString();
        // Reads each flag byte back as true when non-zero, which mirrors the 1 or 0 written above.
        this.hasSOS = in.readByte() != 0;
        this.isCritical = in.readByte() != 0;
        this.isPlasmaForCovidPatient = in.readInt();
        this.isReplacementAvailable = in.readByte() != 0;
        this.addressLine = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.country = in.readString();
        this.pinCode = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.totalUnits = in.readInt();
        // Yields null when a null array was written, and otherwise a new array with the written
        // strings.
        this.bloodGroups = in.createStringArray();
        this.markedSpam = in.readByte() != 0;
        // Uses RequestDialogModel.CREATOR to rebuild each entry, so that class must keep its own
        // write and read steps in step as well.
        this.dialogModelList = in.createTypedArrayList(RequestDialogModel.CREATOR);
        this.notificationTag = in.readInt();
        this.shareId = in.readString();
    }

    /**
     * The platform looks up this public static field by the name CREATOR to rebuild instances.
     * newArray lets it build typed arrays of this model.
     */
    public static final Creator<RequestUserModel> CREATOR = new Creator<RequestUserModel>() {
        @Override
        public RequestUserModel createFromParcel(Parcel in) {
            return new RequestUserModel(in);
        }

        @Override
        public RequestUserModel[] newArray(int size) {
            return new RequestUserModel[size];
        }
    };
}
