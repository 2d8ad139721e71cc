/*
 * Holds a url and a title that no method changes after construction, and moves them both as Gson
 * JSON under the keys url and title and as a Parcelable.
 */
package com.torroto.jetpack.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A link shown in a request's story: its address and the page title read from it.
 */
public class SnippetModel implements Parcelable {

    public static final Creator<SnippetModel> CREATOR = new Creator<SnippetModel>() {
        @Override
        public SnippetModel createFromParcel(Parcel in) {
            return new SnippetModel(in);
        }

        @Override
        public SnippetModel[] newArray(int size) {
            return new SnippetModel[size];
        }
    };

    @SerializedName("url")
    private String url;
    @SerializedName("title")
    private String title;

    public SnippetModel(String url, String title) {
        this.url = url;
        this.title = title;
    }

    /**
     * Reads url and then title, the same order writeToParcel writes them; the two methods must
     * stay in step.
     */
    protected SnippetModel(Parcel in) {
        url = in.readString();
        title = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null url or title is written as null and read back as null.
        parcel.writeString(url);
        parcel.writeString(title);
    }
}
