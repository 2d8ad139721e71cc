/*
 * Extends ResultReceiver so that each result is passed to a ReceiverCallback together with a fixed
 * int type chosen at construction. The Handler given decides which thread runs the callback.
 */
package receiver;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Carries a background service's results back to the screen that started it, tagged with the
 * type the screen gave, so one callback can tell its lookups apart.
 */
public class ServiceResultReceiver extends ResultReceiver {

    public interface ReceiverCallback {
        void onReceiveResult(int type, int resultCode, Bundle resultData);
    }

    private final ReceiverCallback callback;
    private final int type;

    public ServiceResultReceiver(Handler handler, ReceiverCallback callback) {
        // Results are tagged 0 when no type is given.
        this(handler, callback, 0);
    }

    public ServiceResultReceiver(Handler handler, ReceiverCallback callback, int type) {
        super(handler);
        this.callback = callback;
        this.type = type;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // A null callback drops results silently instead of failing.
        if (callback != null) {
            callback.onReceiveResult(type, resultCode, resultData);
        }
    }
}
