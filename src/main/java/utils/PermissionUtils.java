/*
 * Groups runtime permissions under the request codes screens ask with. checkPermission returns
 * true at once when all of a code's permissions are held. Otherwise it asks only for the missing
 * ones and returns false, and the user's answer arrives later in onRequestPermissionsResult with
 * the same code, where allGranted judges the results. The remaining methods compare
 * Build.VERSION.SDK_INT with fixed API levels.
 */
package utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions by the request code a screen asks with, and checks of the Android version.
 */
public class PermissionUtils {

    /** Location: address picker and map screens. */
    public static final int REQUEST_LOCATION = 121;
    /** Stored files: picking and saving images. */
    public static final int REQUEST_STORAGE = 122;
    /** The address book: asking friends. */
    public static final int REQUEST_CONTACTS = 125;
    /** The camera: taking a picture for a story. */
    public static final int REQUEST_CAMERA = 126;

    private static String[] permissionsFor(int requestCode) {
        switch (requestCode) {
            case REQUEST_LOCATION:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case REQUEST_STORAGE:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            case REQUEST_CONTACTS:
                return new String[]{Manifest.permission.READ_CONTACTS};
            case REQUEST_CAMERA:
                return new String[]{Manifest.permission.CAMERA};
            default:
                // An unknown code maps to no permissions, so checkPermission returns true and asks
                // for nothing.
                return new String[0];
        }
    }

    /**
     * True when the permissions behind the request code are granted; otherwise asks for them and
     * the answer arrives in the activity's onRequestPermissionsResult with that code.
     */
    public static boolean checkPermission(Activity activity, int requestCode) {
        List<String> missing = new ArrayList<>();
        // For example, with REQUEST_LOCATION when coarse location is granted but fine location is
        // not, only fine location is requested.
        for (String permission : permissionsFor(requestCode)) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // The request runs asynchronously, so callers treat false as "wait for the result" rather
        // than as a refusal.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /** Every permission asked for was granted (and at least one was asked for). */
    public static boolean allGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            // A null or empty array counts as not granted.
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Html.fromHtml takes its flags from Nougat on. */
    public static boolean isNougatOrAbove() {
        // N is API 24.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** A picker can return several items as ClipData. */
    public static boolean supportsClipData() {
        // JELLY_BEAN is API 16.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** A WebView's JavaScript interface is safe to add (only annotated methods are exposed). */
    public static boolean isJavascriptInterfaceSafe() {
        // JELLY_BEAN_MR1 is API 17.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /** The coloured logo can be a notification's small icon. */
    public static boolean isLogoEnabled() {
        // LOLLIPOP is API 21.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
