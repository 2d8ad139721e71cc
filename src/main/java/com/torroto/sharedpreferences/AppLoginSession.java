/*
 * Wraps one private SharedPreferences file that holds login state, user id and token, profile
 * fields, address, location and notification-service markers. Each writer puts its keys through a
 * single Editor created in the constructor and commits synchronously. Each reader returns the
 * values in a new HashMap, with null for keys never written. Writers and readers must use
 * identical key strings, including spellings such as ADDRESSS and USER_COUNTRTY.
 */
package com.torroto.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class AppLoginSession {
    private SharedPreferences sharedPreferences;
    /**
     * One editor is shared by every method. Since each writer ends with commit, its changes are
     * saved before the call returns.
     */
    private SharedPreferences.Editor editor;
    private static final int MODE = Context.MODE_PRIVATE;

    public AppLoginSession(Context context) {
        this.sharedPreferences = context.getSharedPreferences("techcruzers.com.recharge.LoginSession", MODE);
        this.editor = this.sharedPreferences.edit();
    }

    public void createPassword(String password) {
        // The password is not kept on the device (the server checks it); an older stored one is
        // removed.
        editor.remove("PASSWORD");
        editor.commit();
    }
    public void createLocation(double lati,double longi){
        // Coordinates are stored as text through String.valueOf, so 12.5 becomes "12.5", and
        // readers must parse them back into numbers.
        editor.putString("latitude",String.valueOf(lati));
        editor.putString("longitude",String.valueOf(longi));
        editor.commit();
    }
    public HashMap<String,String> getLatiLongi(){
        HashMap<String,String>map=new HashMap<>();
        // Both values are null until createLocation has been called.
        map.put("latitude",sharedPreferences.getString("latitude",null));
        map.put("longitude",sharedPreferences.getString("longitude",null));
        return  map;
    }



    /**
     * The parameter order differs from the key order: pincode goes to PIN and street goes to
     * ADDRESSS.
     */
    public void createAddress(String street , String pincode, String country, String state, String city){
        editor.putString("ADDRESSS",street);
        editor.putString("USER_CITY",city);
        editor.putString("USER_STATE",state);
        editor.putString("USER_COUNTRTY",country);
        editor.putString("PIN",pincode);
        editor.commit();
    }
    public void createAddressCode(String code){
        editor.putString("USER_COUNTRY_CODE",code);
        editor.commit();
    }
    public HashMap<String,String> getAddressCode(){
        HashMap<String,String>map=new HashMap<>();
        map.put("USER_COUNTRY_CODE",sharedPreferences.getString("USER_COUNTRY_CODE",null));
        return map;
    }


    public void createUserIdSession(String id, String token,String pass) {
        // CheckForFinishLogin reports this flag. The token stored beside it is read back by
        // LoginCredentials for request headers.
        editor.putBoolean("LOGIN_CHECK", true);
        editor.putString("USER_ID", id);
        editor.putString("USER_TOKEN", token);
        // The password is not kept on the device.
        editor.remove("PASSWORD");
        editor.commit();
    }

    public HashMap<String,String> getServiceSession(){
        HashMap<String,String>map=new HashMap<>();
        map.put("USER_SERVICE_NOTI",sharedPreferences.getString("USER_SERVICE_NOTI",null));
        return  map;
    }
    public void createServiceSession(){
        // Stores the current time as text in the pattern month/day/year followed by 24-hour time,
        // using the device's default locale and time zone.
        SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String timeStamp=sdf.format(new Date());
        editor.putString("USER_SERVICE_NOTI",timeStamp);
        editor.commit();
    }
    public void createNotiSession(boolean check){
        editor.putBoolean("USER_SERVICE_BOOL",check);
        editor.commit();
    }
    public boolean CheckForFinishService(){
        // Defaults to true when createNotiSession has never been called, or after Logout.
        return sharedPreferences.getBoolean("USER_SERVICE_BOOL",true);
    }

    public void createUserCredentialsSession(String username, String first, String last, String email, String userProfilePic, String mobile, String addID, String bloodID,String ref) {
        editor.putString("USER_NAME", username);
        editor.putString("FIRST_NAME", first);
        editor.putString("LAST_NAME", last);
        editor.putString("EMAIL", email);
        editor.putString("PHOTO_URL", userProfilePic);
        editor.putString("PRIMARY_CONTACT", mobile);
        editor.putString("Add_Id", addID);
        // bloodID is kept as a string. ProfileService passes the integer id converted with
        // String.valueOf.
        editor.putString("USER_BLOOD", bloodID);
        editor.putString("USER_REFERRAL",ref);
        editor.commit();
    }




    private boolean userLoggedIn() {
        // False until createUserIdSession runs, and false again after Logout.
        return sharedPreferences.getBoolean("LOGIN_CHECK", false);
    }

    public boolean CheckForFinishLogin() {
        return userLoggedIn();
    }

    public HashMap<String,String> UserCredentials(){
        HashMap<String,String> map=new HashMap<>();
        map.put("USER_ID",sharedPreferences.getString("USER_ID",null));
        return  map;
    }

    /**
     * Returns thirteen entries. Any key never written, or removed the way PASSWORD is by the
     * writers above, maps to null.
     */
    public HashMap<String,String> LoginCredentials(){
        HashMap<String,String> users=new HashMap<>();
        users.put("USER_ID",sharedPreferences.getString("USER_ID",null));
        users.put("USER_TOKEN",sharedPreferences.getString("USER_TOKEN",null));
        users.put("FIRST_NAME",sharedPreferences.getString("FIRST_NAME",null));
        users.put("LAST_NAME",sharedPreferences.getString("LAST_NAME",null));
        users.put("EMAIL",sharedPreferences.getString("EMAIL",null));
        users.put("PRIMARY_CONTACT",sharedPreferences.getString("PRIMARY_CONTACT",null));
        users.put("PHOTO_URL",sharedPreferences.getString("PHOTO_URL",null));
        users.put("PASSWORD",sharedPreferences.getString("PASSWORD",null));
        users.put("Add_Id",sharedPreferences.getString("Add_Id",null));
        users.put("picccc",sharedPreferences.getString("picccc",null));
        users.put("ADDRESSS",sharedPreferences.getString("ADDRESSS",null));
        users.put("PIN",sharedPreferences.getString("PIN",null));
        users.put("USER_BLOOD",sharedPreferences.getString("USER_BLOOD",null));



        return users;
    }
    public HashMap<String,String> getDonorId()
    {
        HashMap<String ,String>map=new HashMap<>();
        map.put("USER_BLOOD",sharedPreferences.getString("USER_BLOOD",null));
        return map;
    }
    public HashMap<String,String> getRefferal()
    {
        HashMap<String ,String>map=new HashMap<>();
        map.put("USER_REFERRAL",sharedPreferences.getString("USER_REFERRAL",null));
        return map;
    }
    public HashMap<String,String> getAdd(){
        HashMap<String,String>hashMap=new HashMap<>();
        hashMap.put("USER_CITY",sharedPreferences.getString("USER_CITY",null));
        hashMap.put("USER_STATE",sharedPreferences.getString("USER_STATE",null));
        hashMap.put("USER_COUNTRTY",sharedPreferences.getString("USER_COUNTRTY",null));
        hashMap.put("ADDRESSS",sharedPreferences.getString("ADDRESSS",null));
        hashMap.put("PIN",sharedPreferences.getString("PIN",null));
        return hashMap;
    }

    public void Logout() {
        // Removes every key in the file, not only login data, so location, address and service
        // markers are lost as well.
        editor.clear();
        editor.commit();
    }
}
