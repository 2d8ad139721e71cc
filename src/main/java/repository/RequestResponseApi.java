package repository;

import com.android.volley.Request;
import com.torroto.jetpack.entities.RequestDialogModel;
import com.torroto.jetpack.entities.RequestUserModel;
import com.torroto.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import callbacks.RequestCallback;
import request.ApiRequest;

/**
 * Sends a donor's answer to a donation prompt (notificationType 1-7) to the server.
 */
public class RequestResponseApi {

    /**
     * Answers the prompt stored on the request user (its notificationTag) with the dialog's
     * response. The callback hears the server's answer or its error message.
     */
    public void submitResponse(RequestUserModel requestUser, RequestDialogModel response, Object extra, final RequestCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("requestAcceptedUID", requestUser.getUserId());
            json.put("requestUID", requestUser.getRequestId());
            json.put("notificationType", requestUser.getNotificationTag());
            json.put("response", response.getResponse());
            json.put("description", response.getDescription());
        } catch (JSONException e) {
        }
        VolleySingleton.getInstance().addToRequestQueue(new ApiRequest(Request.Method.POST,
                "https://api.donorly.example/api/userrequest/notificationresponse", json.toString(),
                result -> {
                    if (result.optBoolean("status")) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(result, result.optString("message"));
                    }
                }, error -> callback.onError(null, String.valueOf(error.getMessage()))));
    }
}
