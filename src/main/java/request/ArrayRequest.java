/*
 * Works the same as ApiRequest but parses the reply into a JSONArray, sharing its session headers
 * through ApiRequest.sessionHeaders.
 */
package request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONArray;
import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A call to the app's API that answers with a JSON array, signed with the session's headers.
 */
public class ArrayRequest extends JsonRequest<JSONArray> {

    public ArrayRequest(int method, String url, String body, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        return ApiRequest.sessionHeaders();
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decoded as UTF-8 regardless of the stated charset. An object reply such as
            // {"status":false} fails here and reaches the error listener as a ParseError, not as
            // data.
            return Response.success(new JSONArray(new String(response.data, StandardCharsets.UTF_8)), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
