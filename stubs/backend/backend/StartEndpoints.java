package backend;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

/**
 * The start screens' calls (/api/config, /api/auth/*, /api/user/*, a shared link's open) on the
 * shared Store. Signing in
 * names a mobile number (with its country code), an email or a username; a number or email not
 * known yet makes a new account. Each OTP sent is a fresh four-digit code kept on the user (as the
 * SMS would carry it) and only that code verifies; verifying hands out a token. The profile a user
 * saves is kept as sent and is what loads.
 */
public class StartEndpoints {

    static void register(BackendServer backend) {
        Store store = backend.store;

        backend.route("/api/config", call -> ok(new JSONObject().put("otpLength", 4).put("defaultCountryCode", 91)));
        backend.route("/api/auth/sendotp", call -> {
            Store.User user = find(store, call, true);
            if (user == null) {
                return fail("No account has this username.");
            }
            issueOtp(user);
            return ok(contact(user));
        });
        backend.route("/api/auth/resendotp", call -> {
            Store.User user = find(store, call, false);
            if (user == null) {
                return fail("No account found.");
            }
            issueOtp(user);
            return ok(contact(user));
        });
        backend.route("/api/auth/verifyotp", call -> {
            Store.User user = find(store, call, false);
            if (user == null || user.otp == null || !user.otp.equals(call.param("otp"))) {
                return fail("Invalid OTP");
            }
            user.otp = null;
            user.token = UUID.randomUUID().toString();
            return ok(contact(user).put("token", user.token).put("isNew", user.fields.containsKey("profile") ? 0 : 1));
        });
        backend.route("/api/user/profile", call -> {
            Store.User user = store.authorised(call);
            if (user == null) {
                return fail("Unauthorised");
            }
            JSONObject profile = new JSONObject(user.fields.getOrDefault("profile", "{}"));
            for (Iterator<String> keys = contact(user).keys(); keys.hasNext(); ) {
                String key = keys.next();
                profile.put(key, contact(user).get(key));
            }
            return ok(profile);
        });
        backend.route("/api/user/updateprofile", call -> {
            Store.User user = store.authorised(call);
            if (user == null) {
                return fail("Unauthorised");
            }
            JSONObject sent = new JSONObject(new String(call.body, java.nio.charset.StandardCharsets.UTF_8));
            if (sent.optString("firstName").trim().isEmpty()) {
                return fail("The first name is missing.");
            }
            String email = sent.optString("email", "");
            Store.User owner = email.isEmpty() ? null : store.findUser("email", email);
            if (owner != null && owner != user) {
                return fail("This email is already in use.");
            }
            if (!email.isEmpty()) {
                user.fields.put("email", email);
            }
            if (!sent.optString("userName").isEmpty()) {
                user.fields.put("username", sent.optString("userName"));
            }
            sent.remove("token");
            user.fields.put("profile", sent.toString());
            return ok(new JSONObject().put("id", user.id));
        });
        // An open of a shared link, counted per share.
        backend.route("/api/userrequest/trackshare", call -> {
            java.util.Map<String, String> open = new java.util.concurrent.ConcurrentHashMap<>();
            open.put("shareUID", String.valueOf(call.param("shareUID")));
            open.put("source", String.valueOf(call.param("source")));
            store.list("share_open").add(open);
            return ok(new JSONObject().put("opens", store.list("share_open").size()));
        });
        backend.route("/api/user/checkemail", call -> {
            Store.User owner = store.findUser("email", call.param("email"));
            return ok(new JSONObject().put("available", owner == null || owner == store.authorised(call)));
        });
    }

    /** The user the call's userName (number, email or username) and countryCode name; made when asked and possible. */
    private static Store.User find(Store store, BackendServer.Call call, boolean create) {
        String name = String.valueOf(call.param("userName")).trim();
        String code = String.valueOf(call.param("countryCode"));
        if (name.matches("\\d{6,20}")) {
            Store.User user = store.findUser("mobile", "+" + code + name);
            if (user == null && create) {
                user = store.newUser();
                user.fields.put("mobile", "+" + code + name);
                user.fields.put("mobileNumber", name);
                user.fields.put("countryCode", code);
            }
            return user;
        }
        if (name.contains("@")) {
            Store.User user = store.findUser("email", name);
            if (user == null && create) {
                user = store.newUser();
                user.fields.put("email", name);
                user.fields.put("countryCode", code);
            }
            return user;
        }
        return store.findUser("username", name);
    }

    private static void issueOtp(Store.User user) {
        user.otp = String.valueOf(1000 + (int) (Math.random() * 9000));
    }

    private static JSONObject contact(Store.User user) throws org.json.JSONException {
        JSONObject data = new JSONObject().put("id", user.id);
        for (String field : new String[]{"mobileNumber", "email", "countryCode"}) {
            if (user.fields.containsKey(field)) {
                data.put(field, user.fields.get(field));
            }
        }
        return data;
    }

    private static JSONObject ok(JSONObject data) throws org.json.JSONException {
        return new JSONObject().put("status", true).put("data", data);
    }

    private static JSONObject fail(String message) throws org.json.JSONException {
        return new JSONObject().put("status", false).put("message", message);
    }
}
