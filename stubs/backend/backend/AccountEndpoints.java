package backend;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The older version's sign-in scripts (/api/*.php) on the shared Store: sign-up issues an OTP (kept
 * on the user, as the SMS would carry it) and the account is verified with it; login checks the
 * password and hands out a fresh token; a forgotten password is reset with a new OTP; logout drops
 * the token. A user's "mobile" field holds the dial code and number joined (e.g. +919876543210).
 */
public class AccountEndpoints {

    static void register(BackendServer backend) {
        Store store = backend.store;

        backend.route("/api/signup.php", call -> {
            String mobile = call.param("code") + call.param("mobile");
            Store.User user = store.findUser("mobile", mobile);
            Store.User byEmail = store.findUser("email", call.param("email"));
            if (user != null && "1".equals(user.fields.get("verified"))
                    || byEmail != null && byEmail != user && "1".equals(byEmail.fields.get("verified"))) {
                return status(false);
            }
            if (user == null) {
                user = store.newUser();
            }
            for (String field : new String[]{"first_name", "last_name", "email", "blood_group_id", "password", "dob", "device_id", "referral"}) {
                String value = call.param(field);
                if (value != null && !value.equals("null")) {
                    user.fields.put(field, value);
                }
            }
            user.fields.put("mobile", mobile);
            user.fields.put("verified", "0");
            store.issueOtp(user);
            return status(true).put("data", user.id);
        });
        backend.route("/api/reg_otp_veri.php", call -> {
            Store.User user = withOtp(store, call);
            if (user == null) {
                return status(false);
            }
            user.fields.put("verified", "1");
            user.token = UUID.randomUUID().toString();
            return status(true).put("token", user.token);
        });
        backend.route("/api/user_resend_otp.php", call -> {
            Store.User user = store.users.get(String.valueOf(call.param("userid")));
            if (user == null) {
                return status(false);
            }
            store.issueOtp(user);
            return status(true);
        });
        backend.route("/api/login.php", call -> {
            String name = call.param("username");
            Store.User user = store.findUser("mobile", name);
            if (user == null) {
                user = store.findUser("username", name);
            }
            if (user == null || !"1".equals(user.fields.get("verified"))
                    || !String.valueOf(call.param("password")).equals(user.fields.get("password"))) {
                return status(false);
            }
            user.token = UUID.randomUUID().toString();
            return status(true).put("userid", user.id).put("token", user.token);
        });
        backend.route("/api/forgot_password_request.php", call -> {
            Store.User user = store.findUser("mobile", call.param("mobile"));
            if (user == null || !"1".equals(user.fields.get("verified"))) {
                return status(false);
            }
            store.issueOtp(user);
            return status(true).put("data", new JSONObject().put("userid", user.id));
        });
        backend.route("/api/reset_password.php", call -> {
            String password = call.param("newpassword");
            Store.User user = password == null || password.length() < 6 ? null : withOtp(store, call);
            if (user == null) {
                return status(false);
            }
            user.fields.put("password", password);
            user.token = null;
            return status(true);
        });
        backend.route("/api/logout.php", call -> {
            Store.User user = store.authorised(call);
            if (user == null) {
                return status(false);
            }
            user.token = null;
            return status(true);
        });
    }

    /** The user the call's userid names, when its otp is the one last issued; that OTP is then spent. */
    private static Store.User withOtp(Store store, BackendServer.Call call) {
        Store.User user = store.users.get(String.valueOf(call.param("userid")));
        if (user == null || user.otp == null || !user.otp.equals(call.param("otp"))) {
            return null;
        }
        user.otp = null;
        return user;
    }

    private static JSONObject status(boolean status) throws org.json.JSONException {
        return new JSONObject().put("status", status);
    }
}
