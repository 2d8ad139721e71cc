/*
 * Carries the data for one request dialog: a request id, a type and module type, a response and
 * rating, a title and description, and a nested RequestUserModel. Two constructors set the user
 * model and type, one of them also the module type, and the setters fill the rest. writeToParcel
 * and the Parcel constructor copy all eight fields in one order, writing the nested model through
 * writeParcelable.
 */
package com.torroto.jetpack.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class RequestDialogModel implements Parcelable {
    private String requestId;
    private int type, response, rating;
    private String title, description;
    private RequestUserModel requestUserModel;
    private int moduleType;

    public String getDescription() {
        return description;
    }

    public int getModuleType() {
        return moduleType;
    }

    /**
     * Sets moduleType here. With the two-argument constructor below, moduleType stays 0.
     */
    public RequestDialogModel(RequestUserModel requestUserModel, int type, int moduleType) {
        this.type = type;
        this.requestUserModel = requestUserModel;
        this.moduleType = moduleType;
    }

    public int getRating() {
        return rating;
    }

    public String getRequestId() {
        return requestId;
    }

    public RequestUserModel getRequestUserModel() {
        return requestUserModel;
    }

    public int getResponse() {
        return response;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestUserModel(RequestUserModel requestUserModel) {
        this.requestUserModel = requestUserModel;
    }

    public void setResponse(int response) {
        this.response = response;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Leaves moduleType, response and rating at 0, and requestId, title and description null.
     */
    public RequestDialogModel(RequestUserModel requestUserModel, int type) {
        this.requestUserModel = requestUserModel;
        this.type = type;
    }

    public RequestDialogModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order differs from the declaration order, with rating written between title
        // and description. The Parcel constructor must read in this write order.
        dest.writeString(this.requestId);
        dest.writeInt(this.type);
        dest.writeInt(this.response);
        dest.writeString(this.title);
        dest.writeInt(this.rating);
        dest.writeString(this.description);
        // RequestUserModel must itself be Parcelable. writeParcelable also records its class, so a
        // null model is written as a marker and read back as null.
        dest.writeParcelable(this.requestUserModel, flags);
        dest.writeInt(this.moduleType);
    }

    protected RequestDialogModel(Parcel in) {
        this.requestId = in.readString();
        this.type = in.readInt();
        this.response = in.readInt();
        this.title = in.readString();
        this.rating = in.readInt();
        this.description = in.readString();
        // Passes the RequestUserModel class loader so the recorded class can be resolved when the
        // nested object is rebuilt.
        this.requestUserModel = in.readParcelable(RequestUserModel.class.getClassLoader());
        this.moduleType = in.readInt();
    }

    public static final Creator<RequestDialogModel> CREATOR = new Creator<RequestDialogModel>() {
        @Override
        public RequestDialogModel createFromParcel(Parcel source) {
            return new RequestDialogModel(source);
        }

        @Override
        public RequestDialogModel[] newArray(int size) {
            return new RequestDialogModel[size];
        }
    };
}
