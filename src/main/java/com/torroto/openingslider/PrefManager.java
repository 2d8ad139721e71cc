/*
 * Wraps a private SharedPreferences file named "tc_sb_shared" that holds a first-launch flag and
 * several timestamp strings. The setters share one editor made in the constructor and commit
 * synchronously after each write. The readers return each stored value in a map keyed by the same
 * CredentialsKeys constant, with null when nothing was saved. Three of the create methods stamp
 * the current local time as "MM/dd/yyyy HH:mm:ss", while createSurpriseSession stores whatever
 * string it is given.
 */
package com.torroto.openingslider;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import static com.torroto.keys.CredentialsKeys.USER_CONTACT_DATE;
import static com.torroto.keys.CredentialsKeys.USER_CONTACT_DATE_DATA;
import static com.torroto.keys.CredentialsKeys.USER_GPS_PERMI_DATE;
import static com.torroto.keys.CredentialsKeys.USER_SURPRISE;

public class PrefManager {

    private static final String PREF_NAME = "tc_sb_shared";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    // Shared Preferences
    private SharedPreferences pref;
    /**
     * Every setter reuses this one editor, and each commit writes to disk before returning.
     */
    private SharedPreferences.Editor editor;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Package-private, so only classes in this package can change the flag.
     */
    void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so a fresh install with no stored flag counts as a first launch until
        // setFirstTimeLaunch(false) has been called.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    /**
     * Getting All Values from Session
     */
    public HashMap<String, String> SurpirseDate() {
        // Always holds both keys; a value is null when its key was never written.
        HashMap<String, String> user = new HashMap<>();
        //surprisetime
        user.put(USER_SURPRISE, pref.getString(USER_SURPRISE, null));
        //contactdate
        user.put(USER_CONTACT_DATE, pref.getString(USER_CONTACT_DATE, null));
        return user;
    }

    /**
     * Getting All Values from Session
     */
    public HashMap<String, String> StorageDate() {
        HashMap<String, String> user = new HashMap<>();
        //storage
        user.put(USER_CONTACT_DATE_DATA, pref.getString(USER_CONTACT_DATE_DATA, null));
        return user;
    }

    /**
     * Getting All Values from Session
     */
    public HashMap<String, String> GpsDate() {

        HashMap<String, String> user = new HashMap<>();
        //gps permission time
        user.put(USER_GPS_PERMI_DATE, pref.getString(USER_GPS_PERMI_DATE, null));
        return user;
    }

    public void createSurpriseSession(String date) {
        editor.putString(USER_SURPRISE, date);
        editor.commit();
    }

    public void createContactSession() {

        String format = "MM/dd/yyyy HH:mm:ss";

        // The pattern has no time zone, so the stored string is in the device's default zone and
        // locale at the moment of writing, and readers must parse it with the same pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        java.util.Date date = new java.util.Date();
        String dateString = sdf.format(date);

        editor.putString(USER_CONTACT_DATE, dateString);
        editor.commit();
    }

    public void createGpsSession() {
        String format = "MM/dd/yyyy HH:mm:ss";

        SimpleDateFormat sdf = new SimpleDateFormat(format);

        java.util.Date date = new java.util.Date();
        String dateString = sdf.format(date);

        editor.putString(USER_GPS_PERMI_DATE, dateString);
        editor.commit();
    }

    public void createContactSessionData() {

        String format = "MM/dd/yyyy HH:mm:ss";

        SimpleDateFormat sdf = new SimpleDateFormat(format);

        java.util.Date date = new java.util.Date();
        String dateString = sdf.format(date);

        editor.putString(USER_CONTACT_DATE_DATA, dateString);
        editor.commit();
    }
}
