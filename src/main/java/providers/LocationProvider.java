/*
 * Fetches a JSON document with one GET through the shared Volley queue and passes its "data"
 * object to a RequestCallback. The request is kept in a field so that cancel() can drop it before
 * its answer arrives.
 */
package providers;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.torroto.volley.VolleySingleton;

import org.json.JSONObject;

import callbacks.RequestCallback;

/**
 * Downloads the app's start-up configuration (the first launch's "config" step). The callback gets
 * the answer's "data" object, or onError with the server's message.
 */
public class LocationProvider {

    private static final String URL = "https://api.app.example/api/config";

    /**
     * Only the latest fetch is held. Calling fetch again replaces it, so cancel() then reaches
     * only that one.
     */
    private JsonObjectRequest request;

    public void fetch(Activity activity, RequestCallback callback) {
        request = new JsonObjectRequest(Request.Method.GET, URL, null, response -> {
            JSONObject data = response.optJSONObject("data");
            // Both a true status and an object under "data" are needed. For example,
            // {"status":true} alone goes to onError with "" as the message, because optString
            // defaults to empty.
            if (response.optBoolean("status") && data != null) {
                callback.onSuccess(data);
            } else {
                callback.onError(response, response.optString("message"));
            }
        }, error -> callback.onError(error, error.getMessage()));
        VolleySingleton.getInstance().addToRequestQueue(request);
    }

    public void cancel() {
        if (request != null) {
            request.cancel();
        }
    }
}
