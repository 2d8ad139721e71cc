/*
 * Describes one place record: identifiers, name, contact details, coordinates, address, rating
 * figures and a bookmark flag, plus a few values kept only in the app. Gson fills the annotated
 * fields from the JSON keys given in SerializedName, and some keys differ from the Java names, for
 * example pincode into pinCode and hospitalUID into hospitalId. For passing between Android
 * components, writeToParcel and the Parcel constructor copy the fields in one shared order.
 * clusterModel and recentDate are left out of that copy, so they are null in any instance rebuilt
 * from a Parcel.
 */
package com.torroto.jetpack.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import com.google.gson.annotations.SerializedName;

import annotation.LocalField;

public class PlacesModel implements Parcelable {
    //region VARIABLES
    private int id;
    /**
     * The JSON key hospitalUID fills hospitalId, while the separate key UID fills the UID field
     * below, so the two are distinct values.
     */
    @SerializedName("hospitalUID")
    private String hospitalId;
    @SerializedName("UID")
    private String UID;
    @SerializedName("hospitalName")
    private String hospitalName;
    @SerializedName("secondary")
    private String secondary;

    @SerializedName("image")
    private String image;
    @SerializedName("type")
    private int type;

    @SerializedName("email")
    private String email;

    @SerializedName("mobileNumber")
    private String mobileNumber;
    @SerializedName("website")
    private String website;
    /**
     * Gson reads the isBookmark key into this field. Its getter is isBookmark() and its setter is
     * setBookmark().
     */
    @SerializedName("isBookmark")
    private boolean isBookmark;
    /**
     * latitude and longitude are doubles. If the JSON lacks them, they keep the default 0.0 left
     * by the no-argument constructor.
     */
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("addressLine")
    private String addressLine;
    @SerializedName("city")
    private String city;
    @SerializedName("state")
    private String state;
    @SerializedName("country")
    private String country;
    /**
     * JSON spells this key pincode in all lower case, while the field is pinCode.
     */
    @SerializedName("pincode")
    private String pinCode;
    @SerializedName("serviceTime")
    private String serviceTime;

    @SerializedName("uploadStatus")
    private String uploadStatus;
    @SerializedName("userRating")
    private String userRating;
    @SerializedName("userReview")
    private String userReview;
    @SerializedName("ratingAvg")
    private int ratingAvg;
    @SerializedName("totalReviews")
    private int totalReviews;

    /**
     * The LocalField declarations cover clusterModel, duration, distance and recentDate. Of these,
     * only duration and distance are written to the Parcel, so the other two come back null after
     * unparceling.
     */
    @LocalField
    private ClusterModel clusterModel;
    @LocalField
    private String duration, distance;
    @LocalField
    private Calendar recentDate;
    //endregion

    public PlacesModel() {
    }

    public String getAddressLine() {
        return addressLine;
    }

    public String getCity() {
        return city;
    }

    public ClusterModel getClusterModel() {
        return clusterModel;
    }

    public String getCountry() {
        return country;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public String getEmail() {
        return email;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getPinCode() {
        return pinCode;
    }

    public int getRatingAvg() {
        return ratingAvg;
    }

    /**
     * Returns the stored Calendar reference itself, not a copy, so changes made through it show up
     * in this object.
     */
    public Calendar getRecentDate() {
        return recentDate;
    }

    public String getSecondary() {
        return secondary;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getState() {
        return state;
    }

    public int getTotalReviews() {
        return totalReviews;
    }

    public int getType() {
        return type;
    }

    public String getUID() {
        return UID;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    public String getUserRating() {
        return userRating;
    }

    public String getUserReview() {
        return userReview;
    }

    public String getWebsite() {
        return website;
    }

    /**
     * Returns the flag Gson reads from the isBookmark key. The matching setter is setBookmark.
     */
    public boolean isBookmark() {
        return isBookmark;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public void setBookmark(boolean bookmark) {
        isBookmark = bookmark;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * clusterModel is set here but is never carried through a Parcel.
     */
    public void setClusterModel(ClusterModel clusterModel) {
        this.clusterModel = clusterModel;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHospitalId(String hospitalId) {
        this.hospitalId = hospitalId;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setRatingAvg(int ratingAvg) {
        this.ratingAvg = ratingAvg;
    }

    /**
     * Stores the given Calendar reference without copying it. Like clusterModel, it is dropped
     * when the object goes through a Parcel.
     */
    public void setRecentDate(Calendar recentDate) {
        this.recentDate = recentDate;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTotalReviews(int totalReviews) {
        this.totalReviews = totalReviews;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setUserRating(String userRating) {
        this.userRating = userRating;
    }

    public void setUserReview(String userReview) {
        this.userReview = userReview;
    }

    public void setWebsite(String website) {
        this.website = website;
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
        // Writes every field except clusterModel and recentDate. The Parcel constructor must read
        // the same types in the same order, because a Parcel stores values by position and one
        // mismatch shifts every later read.
        dest.writeInt(this.id);
        dest.writeString(this.hospitalId);
        dest.writeString(this.UID);
        dest.writeString(this.hospitalName);
        dest.writeString(this.secondary);
        dest.writeString(this.image);
        dest.writeInt(this.type);
        dest.writeString(this.email);
        dest.writeString(this.mobileNumber);
        dest.writeString(this.website);
        // A boolean is stored as one byte, 1 for true and 0 for false, and the reader turns any
        // nonzero byte back into true.
        dest.writeByte(this.isBookmark ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        // In the parcel, duration and distance sit between the coordinates and the address, unlike
        // their place at the end of the field list, and the reader must keep this position.
        dest.writeString(this.duration);
        dest.writeString(this.distance);
        dest.writeString(this.addressLine);
        dest.writeString(this.city);
        dest.writeString(this.state);
        dest.writeString(this.country);
        dest.writeString(this.pinCode);
        dest.writeString(this.serviceTime);
        dest.writeString(this.uploadStatus);
        dest.writeString(this.userRating);
        dest.writeString(this.userReview);
        dest.writeInt(this.ratingAvg);
        dest.writeInt(this.totalReviews);
    }

    /**
     * Sets only hospitalId, hospitalName, secondary and type. The ids, coordinates and counters
     * stay 0, the bookmark flag stays false and every other reference stays null.
     */
    public PlacesModel(String hospitalId, String hospitalName, String secondary, int type) {
        this.hospitalId = hospitalId;
        this.hospitalName = hospitalName;
        this.secondary = secondary;
        this.type = type;
    }

    /**
     * Mirrors writeToParcel read for read. A new field must be added at the same spot in both
     * methods, or every value after it is read into the wrong field.
     */
    protected PlacesModel(Parcel in) {
        this.id = in.readInt();
        this.hospitalId = in.readString();
        this.UID = in.readString();
        this.hospitalName = in.readString();
        this.secondary = in.readString();
        this.image = in.readString();
        this.type = in.readInt();
        this.email = in.readString();
        this.mobileNumber = in.readString();
        this.website = in.readString();
        // Any nonzero byte counts as true, matching the 1 or 0 written for isBookmark.
        this.isBookmark = in.readByte() != 0;
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.duration = in.readString();
        this.distance = in.readString();
        this.addressLine = in.readString();
        this.city = in.readString();
        this.state = in.readString();
        this.country = in.readString();
        this.pinCode = in.readString();
        this.serviceTime = in.readString();
        this.uploadStatus = in.readString();
        this.userRating = in.readString();
        this.userReview = in.readString();
        this.ratingAvg = in.readInt();
        this.totalReviews = in.readInt();
    }

    /**
     * Android finds this static CREATOR to rebuild PlacesModel instances from a Parcel. newArray
     * supplies a typed array of the given size with every element null.
     */
    public static final Creator<PlacesModel> CREATOR = new Creator<PlacesModel>() {
        @Override
        public PlacesModel createFromParcel(Parcel source) {
            return new PlacesModel(source);
        }

        @Override
        public PlacesModel[] newArray(int size) {
            return new PlacesModel[size];
        }
    };
}
