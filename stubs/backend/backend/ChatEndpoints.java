package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in endpoints of the request's people (/api/userrequest/...): friends asked for a request.
 * Kinds in the Store: "shared_contact": requestUID, userid (who asked), firstName, lastName,
 * countryCode, mobileNumber. A request is one of RequestEndpoints' "blood_request" records.
 * Every call needs the userid and token headers of a signed-in user.
 */
class ChatEndpoints {

    private static final String PATH = "/api/userrequest/";

    static void register(BackendServer backend) {
        Store store = backend.store;
        // The owner of a request shares it with contacts: {"requestUID", "contacts": [...]}.
        backend.route(PATH + "askfriends", call -> signedIn(store, call, user -> {
            JSONObject body = new JSONObject(new String(call.body, StandardCharsets.UTF_8));
            Map<String, String> request = HomeEndpoints.find(store.list("blood_request"), "UID", body.optString("requestUID"));
            if (request == null || !user.id.equals(request.get("userid"))) {
                return fail("Unknown request");
            }
            JSONArray contacts = body.optJSONArray("contacts");
            if (contacts == null || contacts.length() == 0) {
                return fail("No contact chosen");
            }
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject contact = contacts.getJSONObject(i);
                store.list("shared_contact").add(record("requestUID", request.get("UID"), "userid", user.id,
                        "firstName", contact.optString("firstName"), "lastName", contact.optString("lastName"),
                        "countryCode", contact.optString("countryCode"), "mobileNumber", contact.optString("mobileNumber")));
            }
            return ok(contacts.length());
        }));
    }

    private interface SignedIn {
        Object handle(Store.User user) throws Exception;
    }

    private static Object signedIn(Store store, BackendServer.Call call, SignedIn handler) throws Exception {
        Store.User user = store.authorised(call);
        return user == null ? fail("Unauthorised") : handler.handle(user);
    }

    private static Map<String, String> record(String... pairs) {
        Map<String, String> record = new ConcurrentHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            record.put(pairs[i], pairs[i + 1]);
        }
        return record;
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("status", true).put("data", data == null ? JSONObject.NULL : data);
    }

    private static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("status", false).put("message", message);
    }
}
