/*
 * Holds the profile as a mutable Parcelable. The twelve-argument constructor fills the account
 * fields, while the address and ambassador fields come later through setters. It parcels all
 * nineteen strings as a single array followed by the two ints, so the element order of that array
 * is the contract between writeToParcel and the Parcel constructor.
 */
package com.torroto.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The older version's profile: what ProfileService reads from profile.php, the address the profile
 * screen edits, and the brand-ambassador form's fields. Gender is "0" (male) or "1" (female).
 */
public class ProfileModel implements Parcelable {

    /**
     * profilePic and addId have getters but no setters, and referral has neither. These are set
     * only by the twelve-argument constructor or restored from a parcel.
     */
    private String username, profilePic, first, last, primary, email, dob, addId, gender, referral;
    /**
     * Both are 0 after the no-argument constructor; emailVerfi, like profilePic, has no setter.
     */
    private int emailVerfi, bloodGroupId;
    private String street, city, state, country, pincode;
    private String inspire, university, education, cityAmb;

    public ProfileModel() {
    }

    /**
     * Fills only the account fields. Street, city, state, country, pincode and the ambassador
     * fields stay null here.
     */
    public ProfileModel(String username, String profilePic, String first, String last, String primary, String email,
                        int emailVerfi, String dob, String addId, String gender, int bloodGroupId, String referral) {
        this.username = username;
        this.profilePic = profilePic;
        this.first = first;
        this.last = last;
        this.primary = primary;
        this.email = email;
        this.emailVerfi = emailVerfi;
        this.dob = dob;
        this.addId = addId;
        this.gender = gender;
        this.bloodGroupId = bloodGroupId;
        this.referral = referral;
    }

    protected ProfileModel(Parcel in) {
        // Sized 19 to match the array writeToParcel writes; the length written must equal this
        // length. Adding a field means raising this size and adding it at the same index in both
        // lists.
        String[] strings = new String[19];
        in.readStringArray(strings);
        // Indexes follow the write order: 0-9 are the account fields, 10-14 the address and 15-18
        // the ambassador fields.
        username = strings[0];
        profilePic = strings[1];
        first = strings[2];
        last = strings[3];
        primary = strings[4];
        email = strings[5];
        dob = strings[6];
        addId = strings[7];
        gender = strings[8];
        referral = strings[9];
        street = strings[10];
        city = strings[11];
        state = strings[12];
        country = strings[13];
        pincode = strings[14];
        inspire = strings[15];
        university = strings[16];
        education = strings[17];
        cityAmb = strings[18];
        // The two ints come after the array, as they are written.
        emailVerfi = in.readInt();
        bloodGroupId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The element order here fixes the indexes the Parcel constructor reads. Null elements are
        // allowed and read back as null.
        dest.writeStringArray(new String[]{username, profilePic, first, last, primary, email, dob, addId, gender, referral,
                street, city, state, country, pincode, inspire, university, education, cityAmb});
        dest.writeInt(emailVerfi);
        dest.writeInt(bloodGroupId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; it rebuilds each object through the Parcel constructor.
     */
    public static final Creator<ProfileModel> CREATOR = new Creator<ProfileModel>() {
        @Override
        public ProfileModel createFromParcel(Parcel in) {
            return new ProfileModel(in);
        }

        @Override
        public ProfileModel[] newArray(int size) {
            return new ProfileModel[size];
        }
    };

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getPrimary() {
        return primary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getEmailVerfi() {
        return emailVerfi;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getAddId() {
        return addId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getBloodGroupId() {
        return bloodGroupId;
    }

    public void setBloodGroupId(int bloodGroupId) {
        this.bloodGroupId = bloodGroupId;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getInspire() {
        return inspire;
    }

    public void setInspire(String inspire) {
        this.inspire = inspire;
    }

    public String getUniversity() {
        return university;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getCityAmb() {
        return cityAmb;
    }

    public void setCityAmb(String cityAmb) {
        this.cityAmb = cityAmb;
    }
}
