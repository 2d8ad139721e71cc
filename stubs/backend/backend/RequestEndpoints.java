package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The main version's blood requests (/api/userrequest/...): the groups that can give to a group,
 * the OTP that confirms a request's contact number, filing a request, reading it back, the
 * caller's own requests, donors giving to a request and the list of them. Kinds in the Store:
 * - "blood_request": UID, userid (owner), status (1 open, 2 closed), json (the request as sent,
 *   completed by the server: UID, requestType, totalUnits, remainingUnits, acceptCount, bloodGroups
 *   with the patient's group first, timeStamp);
 * - "request_otp": userid, mobile (code + number), otp, verified ("1" once checked; a filed request
 *   uses it up);
 * - "request_donor": requestUID, userid of the donor, units.
 * Every call but the groups list and reading a request needs the userid and token headers of a signed-in user.
 */
class RequestEndpoints {

    private static final String PATH = "/api/userrequest/";
    /** Blood groups by id (1 A+ ... 8 O-), and for each the ids of the groups that can give to it. */
    private static final String[] NAMES = {"A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"};
    private static final int[][] GIVERS = {{1, 2, 7, 8}, {2, 8}, {3, 4, 7, 8}, {4, 8}, {1, 2, 3, 4, 5, 6, 7, 8}, {2, 4, 6, 8}, {7, 8}, {8}};

    static void register(BackendServer backend) {
        Store store = backend.store;

        backend.route(PATH + "bloodgroups", call -> {
            int id = Integer.parseInt(call.param("bloodGroupId"));
            if (id < 1 || id > NAMES.length) {
                return fail("Unknown blood group");
            }
            JSONArray groups = new JSONArray();
            for (int giver : GIVERS[id - 1]) {
                if (giver != id) {
                    groups.put(new JSONObject().put("bloodGroupId", giver).put("bloodGroupName", NAMES[giver - 1]));
                }
            }
            return ok(groups);
        });
        backend.route(PATH + "sendotp", call -> signedIn(store, call, user -> {
            String mobile = call.param("countryCode") + call.param("mobileNumber");
            if (!String.valueOf(call.param("mobileNumber")).matches("\\d{6,20}")) {
                return fail("Invalid number");
            }
            store.list("request_otp").removeIf(otp -> user.id.equals(otp.get("userid")) && mobile.equals(otp.get("mobile")));
            store.list("request_otp").add(record("userid", user.id, "mobile", mobile,
                    "otp", String.valueOf(100000 + (int) (Math.random() * 900000)), "verified", "0"));
            return ok(null);
        }));
        backend.route(PATH + "verifyotp", call -> signedIn(store, call, user -> {
            Map<String, String> otp = otp(store, user, call.param("countryCode") + call.param("mobileNumber"));
            if (otp == null || !otp.get("otp").equals(call.param("otp"))) {
                return fail("Wrong OTP");
            }
            otp.put("verified", "1");
            return ok(null);
        }));
        backend.route(PATH + "createrequest", call -> signedIn(store, call, user -> {
            JSONObject request = new JSONObject(new String(call.body, StandardCharsets.UTF_8));
            Map<String, String> otp = otp(store, user, request.optInt("countryCode") + request.optString("mobileNumber"));
            if (otp == null || !"1".equals(otp.get("verified"))) {
                return fail("The contact number is not confirmed");
            }
            int group = request.optInt("bloodGroupId");
            if (group < 1 || group > NAMES.length || request.optInt("units") < 1 || request.optString("hospitalName").isEmpty()) {
                return fail("The request is incomplete");
            }
            store.list("request_otp").remove(otp);
            List<String> groups = new ArrayList<>(Arrays.asList(NAMES[group - 1]));
            JSONArray extra = request.optJSONArray("bloodGroups");
            for (int i = 0; extra != null && i < extra.length(); i++) {
                if (!groups.contains(extra.getString(i))) {
                    groups.add(extra.getString(i));
                }
            }
            String id = store.nextId();
            request.put("UID", id).put("requestType", request.optInt("type", 1)).put("status", 1)
                    .put("totalUnits", request.optInt("units")).put("remainingUnits", request.optInt("units"))
                    .put("acceptCount", 0).put("bloodGroups", new JSONArray(groups))
                    .put("timeStamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            store.list("blood_request").add(record("UID", id, "userid", user.id, "status", "1", "json", request.toString()));
            return ok(request);
        }));
        // Anyone may read a request: a shared link is opened signed in or not.
        backend.route(PATH + "getrequest", call -> {
            Map<String, String> request = HomeEndpoints.find(store.list("blood_request"), "UID", call.param("requestUID"));
            return request == null ? fail("Unknown request") : ok(new JSONObject(request.get("json")));
        });
        backend.route(PATH + "myrequests", call -> signedIn(store, call, user -> {
            JSONArray mine = new JSONArray();
            for (Map<String, String> request : new ArrayList<>(store.list("blood_request"))) {
                if (user.id.equals(request.get("userid"))) {
                    mine.put(new JSONObject(request.get("json")));
                }
            }
            return ok(mine);
        }));
        // A donor gives units to an open request of someone else; the request closes when no unit remains.
        backend.route(PATH + "donate", call -> signedIn(store, call, user -> {
            Map<String, String> request = HomeEndpoints.find(store.list("blood_request"), "UID", call.param("requestUID"));
            if (request == null || !"1".equals(request.get("status")) || user.id.equals(request.get("userid"))) {
                return fail("This request takes no donation");
            }
            JSONObject json = new JSONObject(request.get("json"));
            int units = Math.min(call.param("units") == null ? 1 : Integer.parseInt(call.param("units")), json.getInt("remainingUnits"));
            json.put("remainingUnits", json.getInt("remainingUnits") - units).put("acceptCount", json.getInt("acceptCount") + 1);
            if (json.getInt("remainingUnits") == 0) {
                json.put("status", 2);
                request.put("status", "2");
            }
            request.put("json", json.toString());
            store.list("request_donor").add(record("requestUID", json.getString("UID"), "userid", user.id, "units", String.valueOf(units)));
            return ok(json);
        }));
        backend.route(PATH + "getdonors", call -> signedIn(store, call, user -> {
            JSONArray donors = new JSONArray();
            for (Map<String, String> donor : new ArrayList<>(store.list("request_donor"))) {
                if (donor.get("requestUID").equals(call.param("requestUID"))) {
                    Store.User giver = store.users.get(donor.get("userid"));
                    JSONObject profile = new JSONObject(giver.fields.getOrDefault("profile", "{}"));
                    donors.put(new JSONObject().put("UID", giver.id).put("firstName", profile.optString("firstName"))
                            .put("lastName", profile.optString("lastName")).put("userName", giver.fields.get("username"))
                            .put("status", 1));
                }
            }
            return ok(donors);
        }));
    }

    private interface SignedIn {
        Object handle(Store.User user) throws Exception;
    }

    private static Object signedIn(Store store, BackendServer.Call call, SignedIn handler) throws Exception {
        Store.User user = store.authorised(call);
        return user == null ? fail("Unauthorised") : handler.handle(user);
    }

    private static Map<String, String> otp(Store store, Store.User user, String mobile) {
        return HomeEndpoints.find(store.list("request_otp"), "userid", user.id, "mobile", mobile);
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
