/*
 * Sign-in and profile requests sent with Volley to one fixed API base. Each public method builds a
 * JSON body, and send queues the request tagged "access" with the headers VolleySingleton
 * supplies. Every answer passes one gate: only status true with a data object reaches the method's
 * own handler, and everything else goes to onFailure. The handlers update the ProfileModel, and
 * often the SessionManager profile, before onSuccess; sendOtp and verifyOtp fill in the profile
 * that later calls send.
 */
package viewmodels;

import androidx.lifecycle.ViewModel;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.torroto.jetpack.entities.ProfileModel;
import com.torroto.volley.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import callbacks.RequestCallback;
import model.RequestHeader;
import session.SessionManager;
import types.LoadType;

/**
 * The sign-in and profile calls of the start screens: send, resend and verify the OTP for a
 * phone number, email or username with its country code, load and update the signed-in user's
 * profile, and check whether an email is free. Answers read {"status": true|false, "message": ...,
 * "data": ...}; requests still running are dropped by {@link #cancelRequests()}.
 */
public class AccessViewModel extends ViewModel {

    private static final String URL = "https://api.app.example/api/";
    private static final String TAG = "access";

    /**
     * Asks the server to send an OTP; the answer fills the profile's id and contact fields, and the
     * session keeps them for the verification screen.
     */
    public void sendOtp(ProfileModel profile, RequestCallback callback) {
        // The session copy is saved before onSuccess, so anything the callback starts finds the
        // server's id and contact fields there.
        post("auth/sendotp", identity(profile), callback, data -> {
            fillContact(profile, data);
            SessionManager.getInstance().saveProfile(profile);
            callback.onSuccess(profile);
        });
    }

    /** Sends a fresh OTP for the same profile. */
    public void resendOtp(ProfileModel profile, RequestCallback callback) {
        // The answer's data is ignored; the profile reported is the one passed in, unchanged.
        post("auth/resendotp", identity(profile), callback, data -> callback.onSuccess(profile));
    }

    /**
     * Checks the code. On success the session holds the user's id and token, the profile carries
     * them, and the callback gets 1 for a new user (profile still to fill in) or 0 for a known one.
     */
    public void verifyOtp(ProfileModel profile, String otp, RequestCallback callback) {
        JSONObject body = identity(profile);
        put(body, "otp", otp);
        post("auth/verifyotp", body, callback, data -> {
            fillContact(profile, data);
            // The token is set on the profile before it is saved, so the session keeps it together
            // with the ids. A missing or non-numeric isNew reads as 0, the known-user answer.
            profile.setToken(data.optString("token"));
            SessionManager.getInstance().saveProfile(profile);
            callback.onSuccess(data.optInt("isNew"));
        });
    }

    /** Loads the signed-in user's profile into the session; the callback gets the profile. */
    public void loadProfile(RequestCallback callback) {
        send(Request.Method.GET, "user/profile", null, callback, data -> {
            ProfileModel profile = new Gson().fromJson(data.toString(), ProfileModel.class);
            // The session's token is set back on the parsed profile, so saving it keeps the
            // current token whatever the data holds.
            profile.setToken(SessionManager.getInstance().getToken());
            SessionManager.getInstance().saveProfile(profile);
            // A non-empty first name counts as a filled-in profile; an empty or absent one leaves
            // the submitted mark as it was.
            if (profile.getFirst() != null && !profile.getFirst().isEmpty()) {
                SessionManager.getInstance().markProfileSubmitted();
            }
            callback.onSuccess(profile);
        });
    }

    /** Saves the profile on the server. */
    public void updateProfile(ProfileModel profile, RequestCallback callback) {
        try {
            // Gson writes the profile as JSON text and JSONObject parses it back; a JSONException
            // there goes to onFailure and no request is sent.
            post("user/updateprofile", new JSONObject(new Gson().toJson(profile)), callback, data -> callback.onSuccess(profile));
        } catch (JSONException e) {
            callback.onFailure(e, e.getMessage());
        }
    }

    /**
     * Uploads the image file as the profile photo; the profile takes the server's path for it. The
     * whole file counts as sent (progress in KiB) once the server has it.
     */
    public void uploadAvatar(ProfileModel profile, java.io.File file, RequestCallback callback) {
        JSONObject body = new JSONObject();
        try {
            // The whole file is read and Base64-encoded on the calling thread before anything is
            // queued, and NO_WRAP keeps the text on one line. A read error ends the call here with
            // onFailure.
            put(body, "image", android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(file.toPath()), android.util.Base64.NO_WRAP));
        } catch (java.io.IOException e) {
            callback.onFailure(e, e.getMessage());
            return;
        }
        put(body, "name", file.getName());
        post("user/uploadavatar", body, callback, data -> {
            profile.setImage(data.optString("image"));
            // Progress is reported once, after the upload, in whole KiB rounded down: a 2,560-byte
            // file gives 2.
            callback.onProgress(profile, (int) (file.length() / 1024));
            callback.onSuccess(profile);
        });
    }

    /** The server's ready-made avatars; the callback gets their paths as a List of String. */
    public void loadAvatars(RequestCallback callback) {
        send(Request.Method.GET, "user/avatars", null, callback, data -> {
            java.util.List<String> avatars = new java.util.ArrayList<>();
            org.json.JSONArray list = data.optJSONArray("avatars");
            // A missing avatars array gives an empty list, not a failure.
            for (int i = 0; list != null && i < list.length(); i++) {
                avatars.add(list.optString(i));
            }
            callback.onSuccess(avatars);
        });
    }

    /** Sets a ready-made avatar as the profile image, kept in the session; the callback gets TYPE_SUCCESS. */
    public void setAvatar(String image, RequestCallback callback) {
        JSONObject body = new JSONObject();
        put(body, "image", image);
        post("user/setavatar", body, callback, data -> {
            // Works on the session's profile, not a passed one, and saves it back so the new image
            // path is kept.
            ProfileModel profile = SessionManager.getInstance().profile();
            profile.setImage(data.optString("image"));
            SessionManager.getInstance().saveProfile(profile);
            callback.onSuccess(LoadType.TYPE_SUCCESS);
        });
    }

    /** Sends a feedback or account-deletion message with the sender's name, number and email. */
    public void submitContact(String message, ProfileModel profile, RequestCallback callback) {
        JSONObject body = new JSONObject();
        // Profile values that are null are left out of the body, because JSONObject.put with a
        // null value removes the key.
        put(body, "name", profile.getFirst());
        put(body, "countryCode", profile.getCountryCode());
        put(body, "mobileNumber", profile.getMobileNumber());
        put(body, "email", profile.getEmail());
        put(body, "message", message);
        post("user/contact", body, callback, data -> callback.onSuccess(data));
    }

    /** Sends an application to the ambassador programme. */
    public void submitAmbassadorForm(com.torroto.jetpack.entities.SapModel form, RequestCallback callback) {
        try {
            post("user/ambassador", new JSONObject(new Gson().toJson(form)), callback, data -> callback.onSuccess(data));
        } catch (JSONException e) {
            callback.onFailure(e, e.getMessage());
        }
    }

    /** TYPE_SUCCESS when no other account uses the email, TYPE_REFRESH when one does. */
    public void checkEmail(String email, RequestCallback callback) {
        JSONObject body = new JSONObject();
        put(body, "email", email);
        // A missing available flag reads as false, so it reports TYPE_REFRESH, the same as for a
        // taken email.
        post("user/checkemail", body, callback,
                data -> callback.onSuccess(data.optBoolean("available") ? LoadType.TYPE_SUCCESS : LoadType.TYPE_REFRESH));
    }

    public void cancelRequests() {
        // TAG is a static constant, so this cancels the queued requests of every AccessViewModel,
        // not only this one's. Volley delivers a cancelled request to neither listener.
        VolleySingleton.getInstance().getRequestQueue().cancelAll(TAG);
    }

    @Override
    protected void onCleared() {
        cancelRequests();
    }

    private interface DataListener {
        void onData(JSONObject data);
    }

    /**
     * Base body for the OTP calls, built from the profile's username and country code; verifyOtp
     * adds the otp to it.
     */
    private static JSONObject identity(ProfileModel profile) {
        JSONObject body = new JSONObject();
        put(body, "userName", profile.getUsername());
        put(body, "countryCode", profile.getCountryCode());
        return body;
    }

    private static void fillContact(ProfileModel profile, JSONObject data) {
        // Each field keeps its current value when the data lacks the key, so a partial answer
        // never blanks the profile. optInt also accepts a numeric string such as "91".
        profile.setId(data.optString("id", profile.getId()));
        profile.setMobileNumber(data.optString("mobileNumber", profile.getMobileNumber()));
        profile.setEmail(data.optString("email", profile.getEmail()));
        profile.setCountryCode(data.optInt("countryCode", profile.getCountryCode()));
    }

    /**
     * A JSONException is swallowed, so a value JSONObject refuses, such as a NaN double, is left
     * out without notice.
     */
    private static void put(JSONObject body, String key, Object value) {
        try {
            body.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    private void post(String path, JSONObject body, RequestCallback callback, DataListener listener) {
        send(Request.Method.POST, path, body, callback, listener);
    }

    private void send(int method, String path, JSONObject body, RequestCallback callback, DataListener listener) {
        JsonObjectRequest request = new JsonObjectRequest(method, URL + path, body, response -> {
            JSONObject data = response.optJSONObject("data");
            // Success needs status true and data as an object. Status true with data missing, or
            // sent as an array, still goes to onFailure with the server's message or the default
            // text.
            if (response.optBoolean("status") && data != null) {
                listener.onData(data);
            } else {
                callback.onFailure(response, response.optString("message", "Something went wrong. Please try again."));
            }
        }, error -> callback.onFailure(error, message(error))) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Built anew from VolleySingleton's header list each time Volley asks; if a name
                // repeats, its last value wins.
                Map<String, String> headers = new HashMap<>();
                for (RequestHeader header : VolleySingleton.getInstance().getHeaders()) {
                    headers.put(header.getName(), header.getValue());
                }
                return headers;
            }
        };
        request.setTag(TAG);
        VolleySingleton.getInstance().addToRequestQueue(request);
    }

    /** A refusal's message; with no answer at all, the connection is at fault. */
    static String message(com.android.volley.VolleyError error) {
        // Reads "message" from the error body when the body is JSON; a JSON body without that key
        // gives an empty string. A non-JSON body, or no answer at all, gives the connection text.
        // PlacesViewModel uses this as well.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                return new JSONObject(new String(error.networkResponse.data)).optString("message");
            } catch (JSONException ignored) {
            }
        }
        return "Please check your internet connection and try again.";
    }
}
