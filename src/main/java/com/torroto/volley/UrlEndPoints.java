/*
 * Collects every endpoint URL the app calls, built as constants on two base addresses. Most
 * endpoints hang off URL_API, and the state, city and country lookups hang off URL_API_COM.
 * VolleySingleton.rewriteUrl can later swap the scheme and host of any of these while keeping the
 * path.
 */
package com.torroto.volley;

public interface UrlEndPoints {

    /**
     * Both bases end in a slash, so each endpoint only appends a bare file or path name.
     */
    String URL_API_COM = "https://geo-lookup.example/api/";
    String URL_API = "https://donor-portal.example/api/";
    String URL_LOGIN = URL_API + "login.php";
    String URL_LOGOUT = URL_API + "logout.php";
    String URL_REGISTRATION = URL_API + "signup.php";
    /**
     * Ends in a query key with no value, so the caller appends the username directly to this
     * string. URL_ADDRESS_URL works the same way with address_id.
     */
    String URL_CHECK_USERNAME = URL_API + "check_username.php?username=";
    String URL_SET_USERNAME = URL_API + "set_username.php";
    String URL_FORGOT_PASSWORD_REQUEST = URL_API + "forgot_password_request.php";
    String URL_REG_VERIFICATION = URL_API + "reg_otp_veri.php";
    String URL_DONOR_RESEND_OTP = URL_API + "donor_resend_otp.php";
    String URL_DONOR_HISTORY_STATUS = URL_API + "donor_history_status.php";
    String URL_EMAIL_VERFIACTION = URL_API + "resend_email.php";
    String URL_PROFILE = URL_API + "profile.php";
    String URL_BLOOD = URL_API + "blood_group.php";
    String URL_ADDRESS_UPDATE = URL_API + "address_update.php";
    String URL_FIND_DONOR_VERFI_OTP = URL_API + "donor_verify.php";
    String URL_DAY_REQUIREMENT_SET = URL_API + "set_donation_date.php";
    String URL_FOR_PROFILE = URL_API + "profile_update.php";
    String URL_CANGE_PASSWORD = URL_API + "change_password.php";
    String URL_FIND_DONOR = URL_API + "find_donor.php";
    /**
     * Ends with a slash so that a path segment can follow. URL_CITY is built the same way, while
     * URL_COUNTRY has no trailing slash.
     */
    String URL_STATE = URL_API_COM + "getStates/";
    String URL_FIND_DONOR_ADDRESS = URL_API + "donor_address.php";
    String URL_ADDRESS_URL = URL_API + "address.php?address_id=";
    String URL_CITY = URL_API_COM + "getCities/";
    String URL_COUNTRY = URL_API_COM + "getCountries";
    String URL_CONTACT_US = URL_API + "contact.php";
    String URL_CREDIT_POINT= URL_API + "total_creditpoint.php";
    String URL_CREDIT_HISTORY = URL_API + "credit_history.php";
    String URL_AMBASSADOR = URL_API + "brand_ambassador.php";
    String URL_DAY_REQUIREMENT = URL_API + "day_requirement.php";
    String URL_USER_RESEND_OTP= URL_API + "user_resend_otp.php";
    String URL_DONATION_DATE= URL_API + "donation_date.php";
    String URL_FORGOT_PASSWORD_DATA= URL_API + "reset_password.php";
    String URL_SIMPLY_SYNC_ABC= URL_API + "dummy_ab.php";

    /**
     * A directory prefix rather than a script, so appending a file name to it gives a full URL
     * under uploads/.
     */
    String URL_FOR_PROFILE_DOWN = URL_API + "uploads/";
    String URL_PROFILE_PIC = URL_API + "upload_profile_pic.php";
    String URL_DON_HISTORY = URL_API + "don_history.php";
    String URL_DONOR_HISTORY = URL_API + "donor_history.php";

}
