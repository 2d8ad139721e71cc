/*
 * Reports whether the device has an active network that is connected or connecting, and shows a
 * no-internet toast when it does not.
 */
package com.torroto.extra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckConnection {


    public static boolean checkConnection(Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        boolean check = false;
        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
            check = true;
        } else {
            // The toast is shown only on the false path, so callers need not show their own
            // message.
            L.toastCon(context.getApplicationContext());
        }
        return check;
    }
}
