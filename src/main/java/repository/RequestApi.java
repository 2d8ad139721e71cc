/*
 * Wraps the blood-request endpoints under one base URL, queuing each call on the shared Volley
 * queue with ApiRequest's session headers, and gives the Room request-user DAO a thin front.
 * Request lookups come in two forms that share readRequest: a callback form for any thread and a
 * blocking form built on RequestFuture. Location-share answers report through RequestCallback,
 * while share tracking ignores its outcome. Only saveRequestUser is moved to the static
 * single-thread executor.
 */
package repository;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.torroto.jetpack.entities.RequestModel;
import com.torroto.jetpack.entities.RequestUserModel;
import com.torroto.jetpack.room.DatabaseBuilder;
import com.torroto.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import actions.ItemAction;
import callbacks.ItemActionListener;
import callbacks.RequestCallback;
import json.JsonHelper;
import network.RequestConfig;
import request.ApiRequest;

/**
 * The server's blood requests: one request by its id, a confirmed or cancelled live location
 * share, and the count of a shared link's opens. Answers read {"status": true|false, "message":
 * ..., "data": ...}. Also the stored request users (request_user_table), read and written on the
 * caller's thread (saveRequestUser off it, so a main-thread callback may call it).
 */
public class RequestApi {

    private static final String URL = "https://api.donorly.example/api/userrequest/";
    /**
     * Static, so saves from every RequestApi instance run one at a time, in the order they were
     * submitted.
     */
    private static final Executor DATABASE = Executors.newSingleThreadExecutor();

    /** The request, handed to onSuccess as a RequestModel; onError when it is closed or unknown. */
    public void getRequest(String requestId, ItemActionListener listener) {
        VolleySingleton.getInstance().addToRequestQueue(new ApiRequest(Request.Method.GET, URL + "getrequest?requestUID=" + requestId, null,
                response -> {
                    // A null from readRequest covers a false status, a missing data key and a null
                    // answer alike. All of these go to onError with the server's message, which is
                    // "" when it sent none.
                    RequestModel request = readRequest(response);
                    if (request != null) {
                        listener.onSuccess(request);
                    } else {
                        listener.onError(response, response.optString("message"));
                    }
                },
                error -> listener.onError(error, error.getMessage())));
    }

    /** The same, waiting for the answer; for background threads only. Null when there is none. */
    public RequestModel getRequest(String requestId) {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        // The future serves as both the listener and the error listener. A success completes it
        // with the answer; a failure makes get() throw ExecutionException.
        VolleySingleton.getInstance().addToRequestQueue(new ApiRequest(Request.Method.GET, URL + "getrequest?requestUID=" + requestId, null, future, future));
        try {
            // Waits at most RequestConfig's timeout, read as milliseconds. Interruption, a failed
            // call and a timeout all end as null, the same as a false status.
            return readRequest(future.get(RequestConfig.getInstance().getTimeout(), TimeUnit.MILLISECONDS));
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            return null;
        }
    }

    /** Answers a live location share: ACTION_CONFIRM accepts it (share state 2), any other action ends it (3). */
    public void sendLocationShare(String userId, ItemAction action, RequestCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("requestAcceptedUID", userId);
            // A null action also sends 3, because only ACTION_CONFIRM is tested.
            body.put("locationShare", action == ItemAction.ACTION_CONFIRM ? 2 : 3);
        } catch (JSONException ignored) {
        }
        VolleySingleton.getInstance().addToRequestQueue(new ApiRequest(Request.Method.POST, URL + "locationshare", body.toString(),
                response -> {
                    // A missing status counts as false, so the whole answer goes to onFailure.
                    if (response.optBoolean("status")) {
                        callback.onSuccess(response);
                    } else {
                        callback.onFailure(response, response.optString("message"));
                    }
                },
                error -> callback.onFailure(error, error.getMessage())));
    }

    /** Counts an open of a shared link; nothing is waited for. */
    public void trackShare(String shareId, String source) {
        JSONObject body = new JSONObject();
        try {
            body.put("shareUID", shareId);
            body.put("source", source);
        } catch (JSONException ignored) {
        }
        VolleySingleton.getInstance().addToRequestQueue(new ApiRequest(Request.Method.POST, URL + "trackshare", body.toString(),
                response -> {
                }, error -> {
                }));
    }

    public RequestUserModel getRequestUser(String userId) {
        return DatabaseBuilder.getInstance().requestDao().getRequestUser(userId);
    }

    public void updateRequestUser(RequestUserModel requestUser) {
        // This is the same DAO call as saveRequestUser, but it runs on the caller's thread, so the
        // caller waits for the write.
        DatabaseBuilder.getInstance().requestDao().saveRequestUsers(requestUser);
    }

    public void saveRequestUser(RequestUserModel requestUser) {
        // Returns at once. The write runs later on DATABASE, so a read made just after may not see
        // it yet.
        DATABASE.execute(() -> DatabaseBuilder.getInstance().requestDao().saveRequestUsers(requestUser));
    }

    public void deleteRequestUser(RequestUserModel requestUser) {
        // Only the user id is passed to the DAO. A null requestUser throws before the DAO is
        // reached.
        DatabaseBuilder.getInstance().requestDao().deleteRequestUser(requestUser.getUserId());
    }

    private static RequestModel readRequest(JSONObject response) {
        // Status must be true and data must be present. For example,
        // {"status":true,"message":"ok"} yields null.
        if (response == null || !response.optBoolean("status") || !JsonHelper.getInstance().hasKey(response, "data")) {
            return null;
        }
        // The data object is turned back into text so that JsonHelper can map it onto
        // RequestModel.
        return (RequestModel) JsonHelper.getInstance().fromJson(RequestModel.class, response.optJSONObject("data").toString());
    }
}
