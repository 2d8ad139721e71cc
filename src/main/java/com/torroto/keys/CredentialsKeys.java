/*
 * Holds the name of a SharedPreferences file and the key strings under which user and session
 * values are saved; PrefManager, for one, keeps the date and surprise keys in its own file. Stored
 * values are found by the literal string, not by the constant's name, so editing a literal leaves
 * anything saved under the old key unreachable.
 */
package com.torroto.keys;

/**
 * Credentials Keys to store data in SharedPreference file.
 */
public interface CredentialsKeys {
    String LOGIN_FILE_NAME = "techcruzers.com.recharge.LoginSession";
    String USER_ID = "USER_ID";
    String USER_FIRST_NAME = "FIRST_NAME";
    String USER_LAST_NAME = "LAST_NAME";
    String USER_PASSWORD = "PASSWORD";
    String USER_TOKEN = "USER_TOKEN";
    String USER_LOGIN_CHECK = "LOGIN_CHECK";
    String USER_EMAIL = "EMAIL";
    String USER_PRIMARY_CONTACT_NO = "PRIMARY_CONTACT";
    String USER_COUNTRY = "USER_COUNTRTY";
    String USER_PIN = "PIN";
    String USER_ADDRESS = "ADDRESSS";
    String USER_PHOTO_URL = "PHOTO_URL";
    String USER_SERVICE_BOOL = "USER_SERVICE_BOOL";
    String USER_SERVICE_NOTI = "USER_SERVICE_NOTI";
    String USER_BLOOD_GROUP_ID = "USER_BLOOD";
    String USER_ADD_ID = "Add_Id";
    String USER_CITY = "USER_CITY";
    String USER_STATE = "USER_STATE";
    String USER_REFERRAL = "USER_REFERRAL";
    String USER_LONG = "longitude";
    String USER_LATI = "latitude";
    String USER_COUNTRY_CODE = "USER_COUNTRY_CODE";
    String USER_CONTACT_DATE = "USER_CONATCT_DATE";
    String USER_CONTACT_DATE_DATA = "USER_CONATCT_DATE_DATA";
    String USER_GPS_PERMI_DATE = "USER_PS_PERMI_DATE";
    String USER_NAME = "USER_NAME";
    String USER_SURPRISE="SURPRISE";
    /**
     * Literals need not match the constant names: USER_NEW_PROFILE is saved under "picccc" and
     * USER_LONG under "longitude".
     */
    String USER_NEW_PROFILE="picccc";
}
