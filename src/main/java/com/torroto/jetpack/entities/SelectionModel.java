/*
 * Pairs a text item and an int type with a selected flag, and carries all three through a Parcel
 * so a list of choices can be passed between Android components. The write and read methods keep
 * one field order.
 */
package com.torroto.jetpack.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectionModel implements Parcelable {
    private String item;
    private int type;
    private boolean selected;

    /**
     * Leaves selected at its default of false, so every new entry starts unselected.
     */
    public SelectionModel(String item, int type) {
        this.item = item;
        this.type = type;
    }

    public String getItem() {
        return item;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.item);
        dest.writeInt(this.type);
        // The flag is written as byte 1 or 0. The constructor reads any non-zero byte back as
        // true.
        dest.writeByte((byte) (this.selected ? 1 : 0));
    }

    /**
     * Reads item, type and selected in the order writeToParcel wrote them.
     */
    protected SelectionModel(Parcel in) {
        this.item = in.readString();
        this.type = in.readInt();
        this.selected = in.readByte() != 0;
    }

    public static final Creator<SelectionModel> CREATOR = new Creator<SelectionModel>() {
        @Override
        public SelectionModel createFromParcel(Parcel source) {
            return new SelectionModel(source);
        }

        @Override
        public SelectionModel[] newArray(int size) {
            return new SelectionModel[size];
        }
    };
}
