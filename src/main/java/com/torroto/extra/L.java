/*
 * Small static helpers for debug logging under one fixed tag and for short toasts, two of which
 * show fixed messages from string resources.
 */
package com.torroto.extra;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.torroto.R;

public class L {

    public static void log(String text) {
        String tag = "Jamun";
        // Log.d writes to logcat at debug level under this tag.
        Log.d(tag, text);
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void toastCon(Context context) {
        Toast.makeText(context, context.getString(R.string.connection_check_no_internet), Toast.LENGTH_SHORT).show();
    }

    public static void toastSom(Context context) {
        Toast.makeText(context, context.getString(R.string.connection_something_went_wrong), Toast.LENGTH_SHORT).show();
    }
}
