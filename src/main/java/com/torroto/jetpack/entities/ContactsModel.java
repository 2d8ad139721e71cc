/*
 * A Parcelable contact record. Gson maps JSON keys to the name, country code, mobile number and
 * email fields. The @LocalField fields hold contact id, selection, id, type, image and use count.
 * The Parcel constructor reads the same sequence that writeToParcel writes. recentDate is the one
 * field left out of parceling.
 */
package com.torroto.jetpack.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import com.google.gson.annotations.SerializedName;

import annotation.LocalField;

public class ContactsModel implements Parcelable {

    /**
     * Android uses this to rebuild instances and arrays when it reads this type from a Parcel.
     */
    public static final Creator<ContactsModel> CREATOR = new Creator<ContactsModel>() {
        @Override
        public ContactsModel createFromParcel(Parcel in) {
            return new ContactsModel(in);
        }

        @Override
        public ContactsModel[] newArray(int size) {
            return new ContactsModel[size];
        }
    };

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("countryCode")
    private int countryCode;

    /**
     * The JSON key mobileNumber fills the field named number.
     */
    @SerializedName("mobileNumber")
    private String number;

    @SerializedName("email")
    private String email;

    @LocalField
    private String contactId;

    @LocalField
    private boolean selected;

    /**
     * Neither written nor read in the parcel code, so recentDate is null after a Parcel round
     * trip.
     */
    private Calendar recentDate;

    @LocalField
    private int id;

    @LocalField
    private int type;

    @LocalField
    private String image;

    @LocalField
    private int useCount;

    /**
     * The order here mirrors writeToParcel: contactId, countryCode, email, id, image, firstName,
     * lastName, number, selected, type, useCount. Changing one side alone misreads every later
     * field.
     */
    protected ContactsModel(Parcel in) {
        contactId = in.readString();
        countryCode = in.readInt();
        email = in.readString();
        id = in.readInt();
        image = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        number = in.readString();
        // Any non-zero byte reads as selected. writeToParcel writes 1 or 0.
        selected = in.readByte() != 0;
        type = in.readInt();
        useCount = in.readInt();
    }

    /**
     * Starts with null strings, zero ints, false selected and null recentDate until setters or a
     * JSON mapper fill fields in.
     */
    public ContactsModel() {
    }

    public String getContactId() {
        return contactId;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLastName() {
        return lastName;
    }

    public String getNumber() {
        return number;
    }

    public Calendar getRecentDate() {
        return recentDate;
    }

    public int getType() {
        return type;
    }

    public int getUseCount() {
        return useCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRecentDate(Calendar recentDate) {
        this.recentDate = recentDate;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Must stay in step with the Parcel constructor. For example, countryCode is the second
        // value, so inserting a write before it shifts the int into the wrong field on read.
        parcel.writeString(contactId);
        parcel.writeInt(countryCode);
        parcel.writeString(email);
        parcel.writeInt(id);
        parcel.writeString(image);
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(number);
        // Writes 1 for true and 0 for false, which pairs with the != 0 check on read.
        parcel.writeByte((byte) (selected ? 1 : 0));
        parcel.writeInt(type);
        parcel.writeInt(useCount);
    }
}
