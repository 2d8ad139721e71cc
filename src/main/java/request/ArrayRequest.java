package request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

import java.util.Map;

/**
 * A request to the app's API whose answer is a JSON array; the session's headers go with it.
 */
public class ArrayRequest extends JsonArrayRequest {

    public ArrayRequest(int method, String url, JSONArray body, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return ApiRequest.sessionHeaders();
    }
}
