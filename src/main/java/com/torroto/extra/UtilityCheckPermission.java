/*
 * Wraps the support-library permission calls so that each public check passes only its permission
 * and request code to the shared check helper.
 */
package com.torroto.extra;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks of the older screens. Each returns true when the permission is held;
 * otherwise it asks for it and returns false, and the answer reaches the activity's
 * onRequestPermissionsResult under the request code named here.
 */
public class UtilityCheckPermission {

    /** Request code for reading the gallery (storage). */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /** Request code for reading the contacts. */
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 124;

    public static boolean checkPermission(Activity activity) {
        return check(activity, Manifest.permission.READ_EXTERNAL_STORAGE, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
    }

    public static boolean checkPermissionForContact(Activity activity) {
        return check(activity, Manifest.permission.READ_CONTACTS, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
    }

    /**
     * Asks for one permission at a time, so onRequestPermissionsResult sees just that permission
     * under its own code. A caller that gets false has to act on that callback, not on the return
     * value.
     */
    private static boolean check(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // requestPermissions returns at once; the user's answer arrives later through the activity
        // callback.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
