/*
 * Holds the sign-up values in a mutable bean filled one field at a time. The strings stay null and
 * bloodGroupId stays 0 until set.
 */
package com.torroto.models;

/**
 * The sign-up form's values, sent to signup.php.
 */
public class RegistrationModel {

    private String firstName;
    private String lastName;
    private String contact;
    private String email;
    private String password;
    /**
     * Kept as a string, so its format is whatever the caller sets; nothing here checks it.
     */
    private String dob;
    private String referral;
    /**
     * An int id that reads as 0 when it was never set.
     */
    private int bloodGroupId;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getReferral() {
        return referral;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }

    public int getBloodGroupId() {
        return bloodGroupId;
    }

    public void setBloodGroupId(int bloodGroupId) {
        this.bloodGroupId = bloodGroupId;
    }
}
