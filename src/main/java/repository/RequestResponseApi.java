/*
 * Builds one JSON body from the request user, the chosen dialog answer and an optional note, then
 * POSTs it with ApiRequest. A true status reports the whole answer to onSuccess; anything else
 * goes to onFailure.
 */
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
 * Sends the user's answer to a blood request (accept, decline...) to the server.
 */
public class RequestResponseApi {

    private static final String URL = "https://api.donorly.example/api/userrequest/response";

    /** note: optional words sent with the answer; null sends the dialog's description. */
    public void submitResponse(RequestUserModel requestUser, RequestDialogModel response, String note, RequestCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("requestUID", requestUser.getRequestId());
            body.put("requestAcceptedUID", requestUser.getUserId());
            body.put("response", response.getResponse());
            // Which donation prompt (notificationType) a notification's answer is for.
            body.put("notificationType", requestUser.getNotificationTag());
            // Only null falls back to the description. An empty note is sent as "" and replaces
            // the description.
            body.put("description", note != null ? note : response.getDescription());
        } catch (JSONException ignored) {
        }
        VolleySingleton.getInstance().addToRequestQueue(new ApiRequest(Request.Method.POST, URL, body.toString(),
                answer -> {
                    // onSuccess receives the full answer object, not its data part.
                    if (answer.optBoolean("status")) {
                        callback.onSuccess(answer);
                    } else {
                        callback.onFailure(answer, answer.optString("message"));
                    }
                },
                error -> callback.onFailure(error, error.getMessage())));
    }
}
