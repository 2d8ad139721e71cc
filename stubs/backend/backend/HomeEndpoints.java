/*
 * Registers every route as a lambda on the backend, and each route but the geo lookup goes through
 * signedIn, which resolves the caller with store.authorised and answers {status:false} when no
 * user comes back. Handlers read and change the Store's string-map records in place. They locate
 * records with find, where every given field must match and a null value never matches, or with
 * mine; both hold the list's lock while they scan. A request goes live only after find_donor.php,
 * then donor_verify.php with the matching OTP, then donor_address.php, in that order. The state
 * and city routes are fixed, one per country and state id, when the routes are registered.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The older version's home and find-donor endpoints (the home's three tabs, credit points, the
 * find-donor wizard, addresses and the geo lookup), on the shared Store:
 * - "request": a find-donor request (his_id, userid of the requester, names, mobile, blood_group_id,
 *   unit_required, required_upto, date_time, otp, verified, address_id, token, status: 1 while it
 *   waits for its OTP and address, 2 live, 3 deactivated);
 * - "address": id, address, city, state, country, pincode (a user's own one is the one its field
 *   address_id names);
 * - "reject" and "donation": his_id and the userid of the user who rejected or donated;
 * - "credit": userid, reason, value, date_time; a donation earns the donor DONATION_POINTS.
 * Every call but the geo lookup needs the userid and token headers of a signed-in user.
 */
class HomeEndpoints {

    static final int DONATION_POINTS = 10;

    /** The geo lookup's places (parent id, id, name): countries, their states and the states' cities. */
    private static final String[][] COUNTRIES = {{"", "1", "India"}, {"", "2", "Nepal"}};
    private static final String[][] STATES = {{"1", "11", "Maharashtra"}, {"1", "12", "Karnataka"}, {"2", "21", "Bagmati"}};
    private static final String[][] CITIES = {{"11", "111", "Mumbai"}, {"11", "112", "Pune"}, {"12", "121", "Bengaluru"}, {"21", "211", "Kathmandu"}};

    static void register(BackendServer backend) {
        Store store = backend.store;

        backend.route("/api/total_creditpoint.php", call -> signedIn(store, call, user -> {
            long total = 0;
            for (Map<String, String> credit : mine(store.list("credit"), "userid", user.id)) {
                total += Long.parseLong(credit.get("value"));
            }
            return ok(String.valueOf(total));
        }));
        backend.route("/api/credit_history.php", call -> signedIn(store, call, user -> {
            JSONArray data = new JSONArray();
            for (Map<String, String> credit : mine(store.list("credit"), "userid", user.id)) {
                data.put(new JSONObject().put("date_time", credit.get("date_time")).put("reason", credit.get("reason")).put("value", credit.get("value")));
            }
            return ok(data);
        }));

        backend.route("/api/day_requirement.php", call -> signedIn(store, call, user -> {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String bloodGroup = user.fields.get("blood_group_id");
            JSONArray data = new JSONArray();
            for (Map<String, String> request : store.list("request")) {
                if ("2".equals(request.get("status")) && !user.id.equals(request.get("userid"))
                        && (bloodGroup == null || bloodGroup.equals(request.get("blood_group_id")))
                        && request.get("required_upto").compareTo(today) >= 0
                        && find(store.list("reject"), "his_id", request.get("his_id"), "userid", user.id) == null
                        && find(store.list("donation"), "his_id", request.get("his_id"), "userid", user.id) == null) {
                    Map<String, String> address = find(store.list("address"), "id", request.get("address_id"));
                    data.put(requestJson(request)
                            .put("share_id", request.get("his_id"))
                            .put("token", request.get("token"))
                            .put("userid", request.get("userid"))
                            .put("city", address.get("city"))
                            .put("address", address.get("address")));
                }
            }
            return ok(data);
        }));
        backend.route("/api/reject_donhis.php", call -> signedIn(store, call, user -> {
            Map<String, String> request = find(store.list("request"), "his_id", call.param("id"));
            if (request == null || !"2".equals(request.get("status"))) {
                return fail();
            }
            store.list("reject").add(record("his_id", request.get("his_id"), "userid", user.id));
            return ok(null);
        }));
        // With his_id the caller is going to donate to that request: the donation is recorded (once)
        // and earns the donor points.
        backend.route("/api/address.php", call -> signedIn(store, call, user -> {
            Map<String, String> address = find(store.list("address"), "id", call.param("address_id"));
            if (address == null) {
                return fail();
            }
            String hisId = call.param("his_id");
            if (hisId != null) {
                Map<String, String> request = find(store.list("request"), "his_id", hisId);
                if (request == null || !"2".equals(request.get("status")) || user.id.equals(request.get("userid"))
                        || !address.get("id").equals(request.get("address_id"))) {
                    return fail();
                }
                if (find(store.list("donation"), "his_id", hisId, "userid", user.id) == null) {
                    store.list("donation").add(record("his_id", hisId, "userid", user.id, "date_time", now()));
                    store.list("credit").add(record("userid", user.id, "value", String.valueOf(DONATION_POINTS), "date_time", now(),
                            "reason", "Donation to " + request.get("first_name") + " " + request.get("last_name")));
                }
            }
            return ok(new JSONObject().put("address", address.get("address")).put("city", address.get("city"))
                    .put("state", address.get("state")).put("country", address.get("country")).put("pincode", address.get("pincode")));
        }));
        backend.route("/api/donation_date.php", call -> signedIn(store, call, user ->
                ok(new JSONObject().put("selected_donation_date", user.fields.get("selected_donation_date")))));
        backend.route("/api/set_donation_date.php", call -> signedIn(store, call, user -> {
            String date = isoDate(call.param("selected_donation_date"));
            if (date == null) {
                return fail();
            }
            user.fields.put("selected_donation_date", date);
            return ok(null);
        }));

        backend.route("/api/donor_history.php", call -> signedIn(store, call, user -> {
            JSONArray data = new JSONArray();
            for (Map<String, String> request : mine(store.list("request"), "userid", user.id)) {
                data.put(requestJson(request).put("status", Integer.parseInt(request.get("status"))));
            }
            return ok(data);
        }));
        backend.route("/api/donor_history_status.php", call -> signedIn(store, call, user -> {
            Map<String, String> request = find(store.list("request"), "his_id", call.param("hisid"), "userid", user.id);
            if (request == null || !"2".equals(request.get("status"))) {
                return fail();
            }
            request.put("status", "3");
            return ok(null);
        }));
        backend.route("/api/don_history.php", call -> signedIn(store, call, user -> {
            JSONArray data = new JSONArray();
            for (Map<String, String> donation : mine(store.list("donation"), "userid", user.id)) {
                Map<String, String> request = find(store.list("request"), "his_id", donation.get("his_id"));
                Map<String, String> address = find(store.list("address"), "id", request.get("address_id"));
                data.put(new JSONObject()
                        .put("don_name", request.get("first_name") + " " + request.get("last_name"))
                        .put("unit_donated", request.get("unit_required"))
                        .put("blood_group_id", request.get("blood_group_id"))
                        .put("mobile", request.get("mobile"))
                        .put("address_id", request.get("address_id"))
                        .put("date_time", donation.get("date_time"))
                        .put("user2_id", request.get("userid"))
                        .put("city", address.get("city"))
                        .put("address", address.get("address")));
            }
            return ok(data);
        }));

        // The find-donor wizard: the request is filed, an OTP goes to its contact number, the OTP is
        // checked, and the address makes it live; the answer counts the donors of that blood group.
        backend.route("/api/find_donor.php", call -> signedIn(store, call, user -> {
            String reqDate = isoDate(call.param("required_upto"));
            if (reqDate == null || blank(call, "first_name", "last_name", "mobile", "blood_group_id", "unit_required")) {
                return fail();
            }
            Map<String, String> request = record("his_id", store.nextId(), "userid", user.id,
                    "first_name", call.param("first_name"), "last_name", call.param("last_name"), "mobile", call.param("mobile"),
                    "blood_group_id", String.valueOf(Integer.parseInt(call.param("blood_group_id"))), "unit_required", call.param("unit_required"),
                    "required_upto", reqDate, "date_time", now(), "status", "1", "verified", "false", "otp", otp(),
                    "token", Long.toHexString(ThreadLocalRandom.current().nextLong()));
            store.list("request").add(request);
            return ok(request.get("his_id"));
        }));
        backend.route("/api/donor_resend_otp.php", call -> signedIn(store, call, user -> {
            Map<String, String> request = find(store.list("request"), "his_id", call.param("his_id"), "userid", user.id);
            if (request == null || !"1".equals(request.get("status"))) {
                return fail();
            }
            request.put("otp", otp());
            return ok(null);
        }));
        backend.route("/api/donor_verify.php", call -> signedIn(store, call, user -> {
            Map<String, String> request = find(store.list("request"), "his_id", call.param("his_id"), "userid", user.id);
            if (request == null || !"1".equals(request.get("status")) || !request.get("otp").equals(call.param("otp"))) {
                return fail();
            }
            request.put("verified", "true");
            return ok(null);
        }));
        backend.route("/api/donor_address.php", call -> signedIn(store, call, user -> {
            Map<String, String> request = find(store.list("request"), "his_id", call.param("his_id"), "userid", user.id);
            if (request == null || !"true".equals(request.get("verified")) || blank(call, "address", "city", "state", "country", "pincode")) {
                return fail();
            }
            Map<String, String> address = record("id", store.nextId(), "address", call.param("address"), "city", call.param("city"),
                    "state", call.param("state"), "country", call.param("country"), "pincode", call.param("pincode"));
            store.list("address").add(address);
            request.put("address_id", address.get("id"));
            request.put("status", "2");
            int donors = 0;
            for (Store.User other : store.users.values()) {
                if (!other.id.equals(user.id) && request.get("blood_group_id").equals(other.fields.get("blood_group_id"))) {
                    donors++;
                }
            }
            return ok(String.valueOf(donors));
        }));

        backend.route("/api/getCountries", call -> new JSONObject().put("result", places(COUNTRIES, "")));
        for (String[] country : COUNTRIES) {
            backend.route("/api/getStates/" + country[1], call -> new JSONObject().put("result", places(STATES, country[1])));
        }
        for (String[] state : STATES) {
            backend.route("/api/getCities/" + state[1], call -> new JSONObject().put("result", places(CITIES, state[1])));
        }
    }

    private interface SignedIn {
        Object handle(Store.User user) throws Exception;
    }

    private static Object signedIn(Store store, BackendServer.Call call, SignedIn handler) throws Exception {
        Store.User user = store.authorised(call);
        return user == null ? fail() : handler.handle(user);
    }

    private static JSONObject requestJson(Map<String, String> request) throws Exception {
        return new JSONObject().put("his_id", request.get("his_id")).put("first_name", request.get("first_name"))
                .put("last_name", request.get("last_name")).put("unit_required", request.get("unit_required"))
                .put("blood_group_id", Integer.parseInt(request.get("blood_group_id"))).put("mobile", request.get("mobile"))
                .put("required_upto", request.get("required_upto")).put("address_id", request.get("address_id"))
                .put("date_time", request.get("date_time"));
    }

    private static JSONObject places(String[][] table, String parent) throws Exception {
        JSONObject result = new JSONObject();
        for (String[] row : table) {
            if (row[0].equals(parent)) {
                result.put(row[1], row[2]);
            }
        }
        return result;
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("status", true).put("data", data == null ? JSONObject.NULL : data);
    }

    private static JSONObject fail() throws Exception {
        return new JSONObject().put("status", false);
    }

    private static boolean blank(BackendServer.Call call, String... names) {
        for (String name : names) {
            if (call.param(name) == null || call.param(name).trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** A date the app sends as y-M-d, stored as yyyy-MM-dd as a date column would; null if none. */
    private static String isoDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
            in.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(date));
        } catch (ParseException e) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String otp() {
        return String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
    }

    private static Map<String, String> record(String... pairs) {
        Map<String, String> record = new java.util.concurrent.ConcurrentHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            record.put(pairs[i], pairs[i + 1]);
        }
        return record;
    }

    /** The first record whose fields have all the given values, or null. */
    static Map<String, String> find(List<Map<String, String>> records, String... pairs) {
        synchronized (records) {
            for (Map<String, String> record : records) {
                boolean match = true;
                for (int i = 0; i < pairs.length; i += 2) {
                    match &= pairs[i + 1] != null && pairs[i + 1].equals(record.get(pairs[i]));
                }
                if (match) {
                    return record;
                }
            }
        }
        return null;
    }

    private static List<Map<String, String>> mine(List<Map<String, String>> records, String field, String value) {
        List<Map<String, String>> result = new java.util.ArrayList<>();
        synchronized (records) {
            for (Map<String, String> record : records) {
                if (value.equals(record.get(field))) {
                    result.add(record);
                }
            }
        }
        return result;
    }
}
