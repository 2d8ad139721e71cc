/*
 * Broadcast receiver that shows a "CALLED" toast when it gets the YES_ACTION intent and ignores
 * any other action.
 */
package com.torroto.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torroto.extra.L;

public class NotificationReceiver extends BroadcastReceiver {
    public static final String YES_ACTION = "com.torroto.service.YES";

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (YES_ACTION.equals(action)) {
            L.toast(context,"CALLED");
        }
    }
}
