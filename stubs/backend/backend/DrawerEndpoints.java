package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The main version's drawer screens' endpoints (https://api.app.example/api/...) on the shared
 * Store. Every call needs the userid and token headers of a signed-in user (else 401):
 * - notification settings: POST /api/change/{sms|email|app}notificationstatus/{1 on|2 off}, kept in
 *   the user's fields sms_notification, email_notification, app_notification ("1" or "2");
 * - feedback and account-deletion messages: POST /api/user/contact, kept as "contact" records;
 * - ambassador applications: POST /api/user/ambassador, kept as "ambassador" records;
 * - donated history: GET /api/userrequest/donatedhistory (past requests are RequestEndpoints' myrequests);
 * - places ("place" records: hospitalUID, hospitalName, secondary, type 1 hospital / 2 blood bank or
 *   clinic, latitude, longitude, addressLine, ...): GET /api/places/search?keyword=,
 *   /api/places/nearby?latitude=&longitude= (within NEARBY_KM, nearest first), /api/places/bookmarks;
 *   POST /api/places/bookmark {hospitalUID, isBookmark} keeps or drops the user's "bookmark" record;
 *   POST /api/places/review {hospitalUID, rating 1-5, review} keeps the user's "review" record.
 * Answers read {"status": true, "data": ...}; refusals carry an HTTP error status and a message.
 */
class DrawerEndpoints {

    /** How far "nearby" reaches. */
    static final double NEARBY_KM = 20;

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
        backend.route("/api/user/ambassador", call -> ok(new JSONObject(record(store, call, signedIn(store, call), "ambassador",
                "type", "field", "workPlace", "year", "message", "addressLine", "city", "state", "country", "pincode", "latitude", "longitude"))));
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
        backend.route("/api/places/search", call -> {
            Store.User user = signedIn(store, call);
            String keyword = String.valueOf(call.param("keyword")).toLowerCase(Locale.ROOT);
            JSONArray data = new JSONArray();
            for (Map<String, String> place : new ArrayList<>(store.list("place"))) {
                if (place.get("hospitalName").toLowerCase(Locale.ROOT).contains(keyword)) {
                    data.put(place(store, place, user));
                }
            }
            return ok(data);
        });
        backend.route("/api/places/nearby", call -> {
            Store.User user = signedIn(store, call);
            double latitude = Double.parseDouble(call.param("latitude"));
            double longitude = Double.parseDouble(call.param("longitude"));
            List<Map<String, String>> near = new ArrayList<>();
            for (Map<String, String> place : new ArrayList<>(store.list("place"))) {
                if (km(place, latitude, longitude) <= NEARBY_KM) {
                    near.add(place);
                }
            }
            near.sort(Comparator.comparingDouble(place -> km(place, latitude, longitude)));
            JSONArray data = new JSONArray();
            for (Map<String, String> place : near) {
                data.put(place(store, place, user));
            }
            return ok(data);
        });
        backend.route("/api/places/bookmarks", call -> {
            Store.User user = signedIn(store, call);
            JSONArray data = new JSONArray();
            for (Map<String, String> place : new ArrayList<>(store.list("place"))) {
                if (HomeEndpoints.find(store.list("bookmark"), "userId", user.id, "hospitalUID", place.get("hospitalUID")) != null) {
                    data.put(place(store, place, user));
                }
            }
            return ok(data);
        });
        backend.route("/api/places/bookmark", call -> {
            Store.User user = signedIn(store, call);
            Map<String, String> bookmark = HomeEndpoints.find(store.list("bookmark"), "userId", user.id, "hospitalUID", call.param("hospitalUID"));
            if (bookmark != null) {
                store.list("bookmark").remove(bookmark);
            }
            if (Boolean.parseBoolean(call.param("isBookmark"))) {
                record(store, call, user, "bookmark", "hospitalUID");
            }
            return ok(new JSONObject());
        });
        backend.route("/api/places/review", call -> {
            Store.User user = signedIn(store, call);
            if (HomeEndpoints.find(store.list("place"), "hospitalUID", call.param("hospitalUID")) == null) {
                throw new BackendServer.Refused(404, "No such place.");
            }
            if (!String.valueOf(call.param("rating")).matches("[1-5]")) {
                throw new BackendServer.Refused(400, "Please rate the place from 1 to 5 stars.");
            }
            return ok(new JSONObject(record(store, call, user, "review", "hospitalUID", "rating", "review")));
        });
        // Profile photo: POST /api/user/uploadavatar {image: base64, name} keeps the bytes and sets the
        // profile's "thumb" to their path; GET /api/user/avatars lists the ready-made avatars and
        // POST /api/user/setavatar {image} sets one of them. Each path is served below /api/ (GET
        // /api/uploads/..., /api/avatars/avatar1.png: one small picture for all the ready-made ones).
        for (String avatar : AVATARS) {
            backend.route("/api/" + avatar, call -> AVATAR_PNG);
        }
        backend.route("/api/user/uploadavatar", call -> {
            Store.User user = signedIn(store, call);
            byte[] image = java.util.Base64.getDecoder().decode(String.valueOf(call.param("image")));
            if (image.length == 0) {
                throw new BackendServer.Refused(400, "The image is empty.");
            }
            String path = "uploads/" + user.id + "-" + store.nextId() + "-" + call.param("name");
            store.list("upload").add(new ConcurrentHashMap<>(Map.of("path", path, "data", call.param("image"))));
            backend.route("/api/" + path, served -> image);
            return ok(new JSONObject().put("image", setImage(user, path)));
        });
        backend.route("/api/user/avatars", call -> {
            signedIn(store, call);
            return ok(new JSONObject().put("avatars", new JSONArray(AVATARS)));
        });
        backend.route("/api/user/setavatar", call -> {
            Store.User user = signedIn(store, call);
            if (!java.util.Arrays.asList(AVATARS).contains(call.param("image"))) {
                throw new BackendServer.Refused(400, "No such avatar.");
            }
            return ok(new JSONObject().put("image", setImage(user, call.param("image"))));
        });
    }

    private static final String[] AVATARS = {"avatars/avatar1.png", "avatars/avatar2.png", "avatars/avatar3.png"};
    private static final byte[] AVATAR_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4oKAARwzEcQCqQxABtaashgAAAABJRU5ErkJggg==");

    /** Keeps the image path in the user's saved profile (StartEndpoints' "profile" JSON). */
    private static String setImage(Store.User user, String path) throws Exception {
        user.fields.put("profile", new JSONObject(user.fields.getOrDefault("profile", "{}")).put("thumb", path).toString());
        return path;
    }

    /** A place as the app reads it, with the user's bookmark on it. */
    private static JSONObject place(Store store, Map<String, String> place, Store.User user) throws Exception {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> field : place.entrySet()) {
            json.put(field.getKey(), field.getValue());
        }
        return json.put("isBookmark", HomeEndpoints.find(store.list("bookmark"), "userId", user.id, "hospitalUID", place.get("hospitalUID")) != null);
    }

    private static double km(Map<String, String> place, double latitude, double longitude) {
        double dLat = Math.toRadians(Double.parseDouble(place.get("latitude")) - latitude);
        double dLng = Math.toRadians(Double.parseDouble(place.get("longitude")) - longitude);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(Double.parseDouble(place.get("latitude")))) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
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
