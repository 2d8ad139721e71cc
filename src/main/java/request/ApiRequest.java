/*
 * Extends Volley's JsonRequest so that the body goes out as the given JSON text and the reply is
 * parsed into a JSONObject. Its static sessionHeaders method is also used by ArrayRequest and
 * requests.JsonRequest.
 */
package request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.torroto.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import model.RequestHeader;

/**
 * A call to the app's API that sends a JSON text and answers with a JSON object, signed with the
 * session's headers.
 */
public class ApiRequest extends JsonRequest<JSONObject> {

    public ApiRequest(int method, String url, String body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        // A fresh map is built from VolleySingleton each time Volley asks, so the current session
        // headers are read when the request is sent.
        return sessionHeaders();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is always read as UTF-8, whatever charset the server names. A reply that is
            // not a JSON object, such as an array or HTML, becomes a ParseError for the error
            // listener.
            return Response.success(new JSONObject(new String(response.data, StandardCharsets.UTF_8)), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    /** The user id and token of the session, as the API expects them on every call. */
    public static Map<String, String> sessionHeaders() {
        Map<String, String> headers = new HashMap<>();
        for (RequestHeader header : VolleySingleton.getInstance().getHeaders()) {
            // A repeated header name keeps the last value given.
            headers.put(header.getName(), header.getValue());
        }
        return headers;
    }
}
