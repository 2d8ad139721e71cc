/*
 * Holds the user's database id, message text, image, user id and name for one notification.
 * Android can pass it between components because these five values are written to a Parcel and an
 * instance is rebuilt from one.
 */
package com.torroto.jetpack.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageNotificationModel implements Parcelable {
    private int userDatabaseId;
    private String message;
    private String image, userId, name;

    /**
     * Leaves every field at its Java default, 0 for the id and null for the strings, until the
     * setters fill it.
     */
    public MessageNotificationModel() {
    }

    public String getImage() {
        return image;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public int getUserDatabaseId() {
        return userDatabaseId;
    }

    public String getUserId() {
        return userId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserDatabaseId(int userDatabaseId) {
        this.userDatabaseId = userDatabaseId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The int goes first and the four strings follow in a fixed order. The Parcel constructor
        // below must read them back in exactly this sequence, since a Parcel stores values by
        // position, not by name.
        dest.writeInt(this.userDatabaseId);
        dest.writeString(this.message);
        dest.writeString(this.image);
        dest.writeString(this.userId);
        dest.writeString(this.name);
    }

    protected MessageNotificationModel(Parcel in) {
        this.userDatabaseId = in.readInt();
        this.message = in.readString();
        this.image = in.readString();
        this.userId = in.readString();
        this.name = in.readString();
    }

    /**
     * Android finds this static CREATOR by name when unparceling. It hands each Parcel to the
     * protected constructor, and newArray returns a typed array of nulls of the requested size.
     */
    public static final Creator<MessageNotificationModel> CREATOR = new Creator<MessageNotificationModel>() {
        @Override
        public MessageNotificationModel createFromParcel(Parcel source) {
            return new MessageNotificationModel(source);
        }

        @Override
        public MessageNotificationModel[] newArray(int size) {
            return new MessageNotificationModel[size];
        }
    };
}
