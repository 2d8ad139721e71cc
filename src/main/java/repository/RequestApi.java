package repository;

import com.android.volley.Request;
import com.torroto.jetpack.entities.RequestModel;
import com.torroto.jetpack.entities.RequestUserModel;
import com.torroto.jetpack.room.DatabaseBuilder;
import com.torroto.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import actions.ItemAction;
import callbacks.RequestCallback;
import dao.RequestDao;
import request.ApiRequest;

/**
 * Requests and their users: the stored copies (request_table, request_user_table), read and
 * written on the caller's thread, and the live-location share answer sent to the server.
 */
public class RequestApi {

    private final RequestDao requestDao = DatabaseBuilder.getInstance().requestDao();

    public RequestModel getRequest(String requestId) {
        return requestDao.getRequest(requestId);
    }

    public RequestUserModel getRequestUser(String userId) {
        return requestDao.getRequestUser(userId);
    }

    public void updateRequestUser(RequestUserModel requestUser) {
        requestDao.saveRequestUsers(requestUser);
    }

    public void saveRequest(RequestUserModel requestUser) {
        requestDao.saveRequestUsers(requestUser);
    }

    public void deleteRequestUser(RequestUserModel requestUser) {
        requestDao.deleteRequestUser(requestUser.getUserId());
    }

    /** Confirms (share state 2) or cancels (3) sharing live location with the user. */
    public void sendLocationShare(String userId, ItemAction action, final RequestCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("requestAcceptedUID", userId);
            json.put("locationShare", action == ItemAction.ACTION_CONFIRM ? 2 : 3);
        } catch (JSONException e) {
        }
        VolleySingleton.getInstance().addToRequestQueue(new ApiRequest(Request.Method.POST,
                "https://api.donorly.example/api/userrequest/locationshare", json.toString(),
                result -> {
                    if (result.optBoolean("status")) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(result, result.optString("message"));
                    }
                }, error -> callback.onError(null, String.valueOf(error.getMessage()))));
    }
}
