package com.torroto.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartService extends BroadcastReceiver {

    /**
     * Starts the notification service when a broadcast is received
     */

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast delivered here starts NotificationMainService, whatever its action.
        context.startService(new Intent(context, NotificationMainService.class));
    }
}
