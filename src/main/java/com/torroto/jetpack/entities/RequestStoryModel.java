/*
 * Holds a story request's title, description, one snippet and a list of files, and passes them
 * between Android components through a Parcel. writeToParcel and the Parcel constructor handle the
 * four fields in the same order, because a Parcel is read back by position. CREATOR is the entry
 * point the platform uses to rebuild instances.
 */
package com.torroto.jetpack.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RequestStoryModel implements Parcelable {
    private String title;
    private String description;
    private SnippetModel snippetModel;
    /**
     * Kept by reference: the getter hands back this same list, so a caller's edits show up in this
     * model.
     */
    private ArrayList<FileModel> fileModelList;

    public RequestStoryModel() {
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<FileModel> getFileModelList() {
        return fileModelList;
    }

    public SnippetModel getSnippetModel() {
        return snippetModel;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFileModelList(ArrayList<FileModel> fileModelList) {
        this.fileModelList = fileModelList;
    }

    public void setSnippetModel(SnippetModel snippetModel) {
        this.snippetModel = snippetModel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.description);
        // Writes the snippet's class name before its data. A null snippet is written as null and
        // comes back null from readParcelable.
        dest.writeParcelable(this.snippetModel, flags);
        // A null list is written with length -1, and createTypedArrayList then returns null rather
        // than an empty list.
        dest.writeTypedList(this.fileModelList);
    }

    protected RequestStoryModel(Parcel in) {
        this.title = in.readString();
        this.description = in.readString();
        this.snippetModel = in.readParcelable(SnippetModel.class.getClassLoader());
        this.fileModelList = in.createTypedArrayList(FileModel.CREATOR);
    }

    public static final Creator<RequestStoryModel> CREATOR = new Creator<RequestStoryModel>() {
        @Override
        public RequestStoryModel createFromParcel(Parcel source) {
            return new RequestStoryModel(source);
        }

        @Override
        public RequestStoryModel[] newArray(int size) {
            return new RequestStoryModel[size];
        }
    };
}
