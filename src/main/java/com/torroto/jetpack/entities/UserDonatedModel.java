/*
 * Describes a user tied to a donation: name, image, rating, review text and a status code. Gson
 * fills it through the SerializedName keys, and it is passed between Android components as a
 * Parcel. The JSON keys and the Parcel order are separate contracts. Renaming a field leaves JSON
 * untouched while its annotation stays, but reordering a write or read line breaks the Parcel
 * round trip.
 */
package com.torroto.jetpack.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserDonatedModel implements Parcelable {

    /**
     * The JSON key "UID" lands in id, so the Java name and the JSON name differ here.
     */
    @SerializedName("UID")
    private String id;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("image")
    private String image;
    @SerializedName("rating")
    private int rating;
    @SerializedName("review")
    private String review;
    @SerializedName("userName")
    private String userName;
    @SerializedName("status")
    private int status;

    /**
     * Leaves every field at its Java default: null for the strings and 0 for rating and status,
     * until setters or Gson fill them.
     */
    public UserDonatedModel() {
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLastName() {
        return lastName;
    }

    public int getRating() {
        return rating;
    }

    public String getReview() {
        return review;
    }

    public int getStatus() {
        return status;
    }

    public String getUserName() {
        return userName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in a fixed sequence that the Parcel constructor reads back one for
        // one. A field added here must be read at the same position there.
        dest.writeString(this.id);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.image);
        dest.writeInt(this.rating);
        dest.writeString(this.review);
        dest.writeString(this.userName);
        dest.writeInt(this.status);
    }

    /**
     * Reads strings and ints back in the order writeToParcel wrote them. A null string that was
     * written comes back null.
     */
    protected UserDonatedModel(Parcel in) {
        this.id = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.image = in.readString();
        this.rating = in.readInt();
        this.review = in.readString();
        this.userName = in.readString();
        this.status = in.readInt();
    }

    public static final Creator<UserDonatedModel> CREATOR = new Creator<UserDonatedModel>() {
        @Override
        public UserDonatedModel createFromParcel(Parcel source) {
            return new UserDonatedModel(source);
        }

        @Override
        public UserDonatedModel[] newArray(int size) {
            return new UserDonatedModel[size];
        }
    };
}
