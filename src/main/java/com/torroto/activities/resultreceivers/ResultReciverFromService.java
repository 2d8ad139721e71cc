/*
 * Forwards each result the platform delivers to this ResultReceiver on to the one Receiver set by
 * setReceiver. A different Receiver can be set, or it can be cleared with null, between
 * deliveries.
 */
package com.torroto.activities.resultreceivers;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Hands a service's result back to the screen that started it: the service sends it a code and a
 * bundle, and the receiver set with setReceiver gets them on the handler's thread.
 */
public class ResultReciverFromService extends ResultReceiver {

    private Receiver mReceiver;

    public ResultReciverFromService(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        mReceiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // A result that arrives while no receiver is set is dropped, not queued for a later
        // setReceiver.
        if (mReceiver != null) {
            mReceiver.onReceiveResult(resultCode, resultData);
        }
    }

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }
}
