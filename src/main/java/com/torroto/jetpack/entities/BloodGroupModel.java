/*
 * A Parcelable blood-group record. Gson maps the JSON keys bloodGroupId and bloodGroupName to id
 * and name. The fields marked @LocalField hold icon, platelet, path, view id, selection and
 * TextView values that callers set. writeToParcel and the Parcel constructor must move the same
 * fields in the same order: id, name, icon, platelet, path, viewId, then selected.
 */
package com.torroto.jetpack.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;

import annotation.LocalField;

public class BloodGroupModel implements Parcelable {

    /**
     * Android calls this to rebuild single instances and arrays when it reads this type back from
     * a Parcel.
     */
    public static final Creator<BloodGroupModel> CREATOR = new Creator<BloodGroupModel>() {
        @Override
        public BloodGroupModel createFromParcel(Parcel in) {
            return new BloodGroupModel(in);
        }

        @Override
        public BloodGroupModel[] newArray(int size) {
            return new BloodGroupModel[size];
        }
    };

    @SerializedName("bloodGroupName")
    private String name;

    @SerializedName("bloodGroupId")
    private int id;

    @LocalField
    private int icon;

    @LocalField
    private int platelet;

    @LocalField
    private String path;

    @LocalField
    private int viewId;

    @LocalField
    private boolean selected;

    /**
     * The TextView is never written to the parcel, so an instance rebuilt from a Parcel has a null
     * textView.
     */
    @LocalField
    private TextView textView;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Moving a read on either side
     * shifts every value that follows.
     */
    protected BloodGroupModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        icon = in.readInt();
        platelet = in.readInt();
        path = in.readString();
        viewId = in.readInt();
        // Any non-zero byte reads back as true, which matches the 1 or 0 written for selected.
        selected = in.readByte() != 0;
    }

    /**
     * Leaves the strings null, the ints 0 and selected false until setters or a JSON mapper fill
     * them in.
     */
    public BloodGroupModel() {
    }

    public BloodGroupModel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * platelet is the fourth argument even though it is assigned last. selected and textView keep
     * their defaults.
     */
    public BloodGroupModel(int id, String name, int icon, int platelet, String path, int viewId) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.path = path;
        this.viewId = viewId;
        this.platelet = platelet;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getPlatelet() {
        return platelet;
    }

    public TextView getTextView() {
        return textView;
    }

    public int getViewId() {
        return viewId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlatelet(int platelet) {
        this.platelet = platelet;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeInt(icon);
        parcel.writeInt(platelet);
        parcel.writeString(path);
        parcel.writeInt(viewId);
        // The byte is 1 for true and 0 for false, which pairs with the != 0 check in the Parcel
        // constructor.
        parcel.writeByte((byte) (selected ? 1 : 0));
    }
}
