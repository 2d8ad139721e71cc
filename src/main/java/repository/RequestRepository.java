/*
 * Sends each blood-request call through the shared call() helper. That helper builds an
 * ApiRequest, tags it with this repository, and turns a true status into onSuccess with whatever
 * the method's Reader makes of "data". Every other answer, and every network failure, reaches
 * onFailure. getRequestDetails chains two calls: RequestApi's lookup runs first, then the donor
 * list is fetched here and set on the loaded request. cancel() both drops tagged calls and sets a
 * flag that stops that chain after its first step.
 */
package repository;

import android.net.Uri;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.torroto.jetpack.entities.BloodGroupModel;
import com.torroto.jetpack.entities.RequestModel;
import com.torroto.jetpack.entities.RequestStoryModel;
import com.torroto.jetpack.entities.RequestUserModel;
import com.torroto.jetpack.entities.FileModel;
import com.torroto.jetpack.entities.UserDonatedModel;
import com.torroto.volley.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import callbacks.ItemActionListener;
import callbacks.RequestCallback;
import json.JsonHelper;
import request.ApiRequest;

/**
 * The server's side of making and viewing a blood request: the groups that can give to a group,
 * the OTP that confirms the contact number, filing the request, and a request with its donors.
 * Answers read {"status": true|false, "message": ..., "data": ...}. Calls carry this repository as
 * their tag, so {@link #cancel()} drops the pending ones.
 */
public class RequestRepository {

    protected static final String URL = "https://api.donorly.example/api/userrequest/";
    /**
     * Set by cancel() and never cleared. Only getRequestDetails reads it, so other calls made
     * afterwards still run.
     */
    private boolean cancelled;

    /** The groups that can give blood to the group, as BloodGroupModels. */
    public void getBloodGroups(int bloodGroupId, RequestCallback callback) {
        // String.valueOf turns the data array back into JSON text for Gson. The TypeToken keeps
        // the element type, so the list holds BloodGroupModels.
        call(Request.Method.GET, URL + "bloodgroups?bloodGroupId=" + bloodGroupId, null, callback, data ->
                JsonHelper.getInstance().fromJson(new TypeToken<ArrayList<BloodGroupModel>>() {
                }.getType(), String.valueOf(data)));
    }

    /** Has an OTP sent to the request's contact number. */
    public void sendOtp(RequestModel request, RequestCallback callback) {
        // The reader ignores the server's data and hands back the request it was given. With a
        // null otp, org.json's put removes the key, so the body carries only the number fields.
        call(Request.Method.POST, URL + "sendotp", contact(request, null), callback, data -> request);
    }

    /** Confirms the request's contact number with the OTP it received. */
    public void verifyOtp(RequestModel request, String otp, RequestCallback callback) {
        call(Request.Method.POST, URL + "verifyotp", contact(request, otp), callback, data -> request);
    }

    /** Files the request; onSuccess gets it as stored, with its id. */
    public void createRequest(RequestModel request, RequestCallback callback) {
        JSONObject body;
        try {
            // The whole model is serialized by JsonHelper and re-parsed into a JSONObject for
            // call(). If that parse fails, onFailure gets the request and nothing is sent.
            body = new JSONObject(JsonHelper.getInstance().toJson(request, RequestModel.class));
        } catch (JSONException e) {
            callback.onFailure(request, e.getMessage());
            return;
        }
        call(Request.Method.POST, URL + "createrequest", body, callback, this::readRequest);
    }

    /** The request with the request's id (through RequestApi), then the donors who gave to it. */
    public void getRequestDetails(RequestModel request, RequestCallback callback) {
        // RequestApi's lookup is not tagged with this repository, so cancel() cannot drop it. The
        // cancelled check below stops the chain instead.
        new RequestApi().getRequest(request.getRequestId(), new ItemActionListener() {
            @Override
            public void onSuccess(Object data) {
                if (cancelled) {
                    return;
                }
                RequestModel loaded = (RequestModel) data;
                // The donors are fetched by the id of the request passed in, then set on the
                // request RequestApi parsed, which is what onSuccess receives. The passed request
                // itself is left unchanged.
                call(Request.Method.GET, URL + "getdonors?requestUID=" + request.getRequestId(), null, callback, donors -> {
                    loaded.setDonatedModelArrayList((ArrayList<UserDonatedModel>) JsonHelper.getInstance().fromJson(
                            new TypeToken<ArrayList<UserDonatedModel>>() {
                            }.getType(), String.valueOf(donors)));
                    return loaded;
                });
            }

            @Override
            public void onError(Object data, String message) {
                callback.onFailure(data, message);
            }
        });
    }

    /**
     * The people of a request (its owner and donors, the caller left out) whose names start with
     * the given ones; mode 3 takes all, any other mode only those sharing their live location.
     */
    public void getRequestUsers(String requestId, String firstName, String lastName, int mode, RequestCallback callback) {
        // Only the names are encoded with Uri.encode, so a name such as "Ann Lee" arrives as
        // Ann%20Lee. requestId and mode go in as they are.
        call(Request.Method.GET, URL + "requestusers?requestUID=" + requestId + "&firstName=" + Uri.encode(firstName)
                + "&lastName=" + Uri.encode(lastName) + "&mode=" + mode, null, callback, data ->
                JsonHelper.getInstance().fromJson(new TypeToken<ArrayList<RequestUserModel>>() {
                }.getType(), String.valueOf(data)));
    }

    /**
     * Files the story of the request: title, text, link and the images already uploaded under the
     * request's id. onSuccess gets the story's id.
     */
    public void sendStory(RequestModel request, RequestStoryModel story, RequestCallback callback) {
        JSONObject body = new JSONObject();
        try {
            JSONArray images = new JSONArray();
            // A null file list sends an empty images array. Each file contributes only its image
            // value.
            for (FileModel file : story.getFileModelList() == null ? new ArrayList<FileModel>() : story.getFileModelList()) {
                images.put(file.getImage());
            }
            body.put("requestUID", request.getRequestId()).put("title", story.getTitle()).put("description", story.getDescription())
                    .put("images", images);
            // The snippet object is added only when the story has one; otherwise the server sees
            // no snippet key.
            if (story.getSnippetModel() != null) {
                body.put("snippet", new JSONObject().put("url", story.getSnippetModel().getUrl()).put("title", story.getSnippetModel().getTitle()));
            }
        } catch (JSONException ignored) {
        }
        // optString gives "" when the answer's data has no storyId.
        call(Request.Method.POST, URL + "sendstory", body, callback, data -> ((JSONObject) data).optString("storyId"));
    }

    public void cancel() {
        cancelled = true;
        // Calls tagged with this instance that have not yet been delivered get no callback at all,
        // neither success nor failure.
        VolleySingleton.getInstance().getRequestQueue().cancelAll(this);
    }

    private Object readRequest(Object data) {
        return JsonHelper.getInstance().fromJson(RequestModel.class, String.valueOf(data));
    }

    private static JSONObject contact(RequestModel request, String otp) {
        JSONObject body = new JSONObject();
        try {
            body.put("countryCode", request.getCountryCode());
            body.put("mobileNumber", request.getMobileNumber());
            body.put("otp", otp);
        } catch (JSONException ignored) {
        }
        return body;
    }

    /** Turns an answer's data into what onSuccess receives. */
    protected interface Reader {
        Object read(Object data);
    }

    protected void call(int method, String url, JSONObject body, RequestCallback callback, Reader reader) {
        ApiRequest request = new ApiRequest(method, url, body == null ? null : body.toString(), response -> {
            if (response.optBoolean("status")) {
                // opt returns whatever sits under data (an object, an array or null), and the
                // Reader decides how to read it.
                callback.onSuccess(reader.read(response.opt("data")));
            } else {
                callback.onFailure(response, response.optString("message"));
            }
        }, error -> callback.onFailure(error, String.valueOf(error.getMessage())));
        request.setTag(this);
        VolleySingleton.getInstance().addToRequestQueue(request);
    }
}
