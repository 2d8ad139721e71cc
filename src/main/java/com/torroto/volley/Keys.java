/*
 * Names the request and response field keys used when building parameters or reading JSON. Each
 * constant's string value is the exact field name on the wire, so editing a value changes the
 * field that every caller sends or reads.
 */
package com.torroto.volley;

public interface Keys {

    /**
     * Several constant names differ from their string values, so the string, not the constant
     * name, decides the field used.
     */
    String KEY_PASSWORD = "password";
    String KEY_USERNAME = "username";
    String KEY_RESULT = "result";
    String KEY_STATUS = "status";
    String KEY_USER_ID = "userid";
    String KEY_FIRST = "first_name";
    String KEY_LAST = "last_name";
    String KEY_MOBILE_NO = "mobile";
    String KEY_EMAIL_VERI = "email_is_verified";
    String KEY_EMAIL = "email";
    String KEY_VALUE = "value";
    String KEY_OTP = "otp";
    String KEY_BLOOD_GRUOP_ID = "blood_group_id";
    String KEY_TOKEN = "token";
    String KEY_GENDER = "gender";
    String KEY_DATA = "data";
    String KEY_NEW_PASSWORD = "newpassword";
    String KEY_OLD_PASSWORD = "oldpassword";
    /**
     * Sent and read as his_id, not donor_id.
     */
    String KEY_DONOR_ID = "his_id";
    String KEY_PINCODE = "pincode";
    String KEY_ADDRESS = "address";
    String KEY_MESSAGE = "message";
    String KEY_ADD_ID = "addid";
    String KEY_NAME = "name";
    String KEY_EDUC = "year_of_gra";
    String KEY_UNIVER = "college";
    String KEY_DOB = "dob";
    String KEY_ADDRESS_ID = "address_id";
    String KEY_PROFILE_PIC = "pic";
    String KEY_REFERRAL = "referral";
    String KEY_BLOOD_UNIT="blood_unit";
    String KEY_GET_UNIT_REQUIRED ="unit_required";
    String KEY_REQ_DATE ="required_upto";
    String KEY_DESCR ="description";
    String KEY_REASON ="reason";
    String KEY_DATE ="date_time";
    String KEY_LINK ="link";
    /**
     * The form field name for the profile picture file, which is separate from the pic key that
     * KEY_PROFILE_PIC names.
     */
    String KEY_PROFILE_PIC_UPLOAD="fileToUpload";
    String KEY_INSPIRE="how_can";
    String KEY_DONATION_DATE="selected_donation_date";
    String KEY_ID="id";
    String KEY_STATE="state";
    String KEY_TITLE="title";
    String KEY_CITY="city";
    String KEY_COUNTRY="country";

}
