package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The main version's drawer screens' endpoints (https://api.app.example/api/...) on the shared
 * Store. Every call needs the userid and token headers of a signed-in user (else 401):
 * - notification settings: POST /api/change/{sms|email|app}notificationstatus/{1 on|2 off}, kept in
 *   the user's fields sms_notification, email_notification, app_notification ("1" or "2");
 * - feedback and account-deletion messages: POST /api/user/contact, kept as "contact" records;
 * - donated history: GET /api/userrequest/donatedhistory (past requests are RequestEndpoints' myrequests).
 * Answers read {"status": true, "data": ...}; refusals carry an HTTP error status and a message.
 */
class DrawerEndpoints {

    static void register(BackendServer backend) {
        Store store = backend.store;

        for (String type : new String[]{"sms", "email", "app"}) {
            for (String value : new String[]{"1", "2"}) {
                backend.route("/api/change/" + type + "notificationstatus/" + value, call -> {
                    signedIn(store, call).fields.put(type + "_notification", value);
                    return ok(new JSONObject());
                });
            }
        }
        backend.route("/api/user/contact", call -> ok(new JSONObject(record(store, call, signedIn(store, call), "contact",
                "name", "countryCode", "mobileNumber", "email", "message"))));
        // The requests the user gave to (RequestEndpoints' "request_donor" and "blood_request"), with whom they went to.
        backend.route("/api/userrequest/donatedhistory", call -> {
            Store.User user = signedIn(store, call);
            JSONArray data = new JSONArray();
            for (Map<String, String> donor : new ArrayList<>(store.list("request_donor"))) {
                Map<String, String> request = HomeEndpoints.find(store.list("blood_request"), "UID", donor.get("requestUID"));
                if (user.id.equals(donor.get("userid")) && request != null) {
                    Store.User owner = store.users.get(request.get("userid"));
                    JSONObject profile = new JSONObject(owner == null ? "{}" : owner.fields.getOrDefault("profile", "{}"));
                    data.put(new JSONObject(request.get("json")).put("donatedStatus", 1)
                            .put("userFirstName", profile.optString("firstName")).put("userLastName", profile.optString("lastName")));
                }
            }
            return ok(data);
        });
    }

    static Store.User signedIn(Store store, BackendServer.Call call) throws BackendServer.Refused {
        Store.User user = store.authorised(call);
        if (user == null) {
            throw new BackendServer.Refused(401, "Your session has ended. Please sign in again.");
        }
        return user;
    }

    static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("status", true).put("data", data);
    }

    /** A record of the kind, with the user's id and the named parameters of the call. */
    static Map<String, String> record(Store store, BackendServer.Call call, Store.User user, String kind, String... names) {
        Map<String, String> record = new ConcurrentHashMap<>();
        record.put("id", store.nextId());
        record.put("userId", user.id);
        for (String name : names) {
            if (call.param(name) != null) {
                record.put(name, call.param(name));
            }
        }
        store.list(kind).add(record);
        return record;
    }
}
