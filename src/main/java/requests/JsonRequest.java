/*
 * Shares its name with Volley's JsonRequest, so the superclass is written out in full. Success
 * delivers only the HTTP status code. On failure, the constructor wraps the caller's
 * three-argument ErrorListener so that it receives the code and a message drawn from the error
 * body.
 */
package requests;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import request.ApiRequest;

/**
 * A call to the app's API whose answer only matters by its HTTP status code. A failure reports
 * the status code (0 without an answer) and the server's message, or the error's own.
 */
public class JsonRequest extends com.android.volley.toolbox.JsonRequest<Integer> {

    public interface ErrorListener {
        void onError(VolleyError error, int statusCode, String message);
    }

    public JsonRequest(int method, String url, JSONObject body, Response.Listener<Integer> listener, ErrorListener errorListener) {
        super(method, url, body == null ? null : body.toString(), listener,
                error -> errorListener.onError(error, statusCode(error), message(error)));
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiRequest.sessionHeaders();
    }

    @Override
    protected Response<Integer> parseNetworkResponse(NetworkResponse response) {
        // The reply body is never read on success: a 200 reply delivers 200 whatever it contains.
        return Response.success(response.statusCode, HttpHeaderParser.parseCacheHeaders(response));
    }

    private static int statusCode(VolleyError error) {
        // Zero stands for no HTTP answer at all, such as a timeout or no connection.
        return error.networkResponse == null ? 0 : error.networkResponse.statusCode;
    }

    private static String message(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                String message = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8)).optString("message");
                // An empty or absent message falls through. For example, a 400 with
                // {"message":"Invalid OTP"} yields "Invalid OTP", while {} uses the error's own
                // text.
                if (!message.isEmpty()) {
                    return message;
                }
            } catch (JSONException e) {
                // Not a JSON answer: the error's own message is used.
            }
        }
        // When the error has no message either, the fixed text keeps the listener from getting
        // null.
        return error.getMessage() != null ? error.getMessage() : "Something went wrong. Please try again.";
    }
}
