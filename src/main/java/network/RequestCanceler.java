/*
 * Cancels a Volley request and quietly ignores a null one, so callers need no null check of their
 * own.
 */
package network;

import com.android.volley.Request;

/**
 * Stops a request that is no longer wanted, so its answer is never delivered.
 */
public class RequestCanceler {

    public static void cancel(Request<?> request) {
        if (request != null) {
            request.cancel();
        }
    }
}
