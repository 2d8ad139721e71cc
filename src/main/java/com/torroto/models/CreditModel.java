/*
 * Holds a credit entry that no method changes after construction, and makes it Parcelable so it
 * can be put in an Intent or Bundle.
 */
package com.torroto.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the credit-point history: why the points were given or taken, how many, and when.
 */
public class CreditModel implements Parcelable {

    private String title;
    /**
     * The points are kept as text, so any sum or sign check has to parse them first.
     */
    private String point;
    private String date;

    public CreditModel(String title, String point, String date) {
        this.title = title;
        this.point = point;
        this.date = date;
    }

    /**
     * Reads title, point and date in the same order writeToParcel writes them; reordering one of
     * them without the other swaps the values.
     */
    protected CreditModel(Parcel in) {
        title = in.readString();
        point = in.readString();
        date = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(point);
        dest.writeString(date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CreditModel> CREATOR = new Creator<CreditModel>() {
        @Override
        public CreditModel createFromParcel(Parcel in) {
            return new CreditModel(in);
        }

        @Override
        public CreditModel[] newArray(int size) {
            return new CreditModel[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getPoint() {
        return point;
    }

    public String getDate() {
        return date;
    }
}
