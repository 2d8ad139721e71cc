package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in endpoints of the request's people (/api/userrequest/...): friends asked for a request,
 * and the online state of a chat partner. Kinds in the Store: "shared_contact": requestUID, userid
 * (who asked), firstName, lastName, countryCode, mobileNumber. A request is one of
 * RequestEndpoints' "blood_request" records. "story": storyId, requestUID, title, description, url,
 * images (the paths ServicesEndpoints' uploadstoryimage gave, kept as its "story_image" records). A user's field "onlineTimeStamp" is the last time the
 * user asked for a partner's state; "hasMessageEnable" and "locationShare" are the user's settings.
 * Every call needs the userid and token headers of a signed-in user. Also the maps directions
 * service, which this stand-in answers with a straight line at 40 km/h.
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
        // The people of a request: its owner and its donors, the caller left out.
        backend.route(PATH + "requestusers", call -> signedIn(store, call, user -> {
            Map<String, String> request = HomeEndpoints.find(store.list("blood_request"), "UID", call.param("requestUID"));
            if (request == null) {
                return fail("Unknown request");
            }
            java.util.Set<String> people = new java.util.LinkedHashSet<>();
            people.add(request.get("userid"));
            for (Map<String, String> donor : new java.util.ArrayList<>(store.list("request_donor"))) {
                if (request.get("UID").equals(donor.get("requestUID"))) {
                    people.add(donor.get("userid"));
                }
            }
            people.remove(user.id);
            JSONArray found = new JSONArray();
            for (String id : people) {
                Store.User person = store.users.get(id);
                JSONObject profile = new JSONObject(person.fields.getOrDefault("profile", "{}"));
                boolean live = "2".equals(person.fields.get("locationShare"));
                if (starts(profile.optString("firstName"), call.param("firstName")) && starts(profile.optString("lastName"), call.param("lastName"))
                        && ("3".equals(call.param("mode")) || live)) {
                    found.put(new JSONObject().put("UID", id).put("requestUID", request.get("UID"))
                            .put("firstName", profile.optString("firstName")).put("lastName", profile.optString("lastName"))
                            .put("userName", person.fields.get("username")).put("countryCode", profile.optInt("countryCode", 91))
                            .put("mobileNumber", profile.optString("mobileNumber"))
                            .put("latitude", Double.parseDouble(person.fields.getOrDefault("latitude", "0")))
                            .put("longitude", Double.parseDouble(person.fields.getOrDefault("longitude", "0")))
                            .put("locationShare", live ? 2 : 1).put("status", 1));
                }
            }
            return ok(found);
        }));
        backend.route("/maps/api/directions/json", call -> {
            // Origin and destination must be "lat,lng" here, or parsing throws and the server
            // answers 500. Google's service also takes addresses and place IDs, and it needs an
            // API key, which is ignored here.
            String[] from = call.param("origin").split(","), to = call.param("destination").split(",");
            double lat1 = Double.parseDouble(from[0]), lng1 = Double.parseDouble(from[1]);
            double lat2 = Double.parseDouble(to[0]), lng2 = Double.parseDouble(to[1]);
            double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                    * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
            // This is the great-circle (haversine) distance in metres on a sphere of radius 6371
            // km. Google's Directions service reports the length of the road route instead.
            int metres = (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
            // The time assumes a flat 40 km/h, which is 0.09 s per metre. For example, 5000 m
            // gives 450 s, shown as (450 + 59) / 60 = 8 mins. Google times the actual route along
            // its roads.
            int seconds = metres * 9 / 100;
            // The polyline holds only two points: the origin, then the destination as a delta from
            // it. Google's polyline traces the road's shape.
            String line = encode(lat1) + encode(lng1) + encode(lat2 - lat1) + encode(lng2 - lng1);
            JSONObject leg = new JSONObject()
                    .put("distance", new JSONObject().put("text", String.format(Locale.US, "%.1f km", metres / 1000.0)).put("value", metres))
                    .put("duration", new JSONObject().put("text", (seconds + 59) / 60 + " mins").put("value", seconds));
            // The answer holds one route with one leg and its polyline. Google's answer also
            // carries a top-level status such as OK, which this one leaves out.
            return new JSONObject().put("routes", new JSONArray().put(new JSONObject().put("legs", new JSONArray().put(leg))
                    .put("overview_polyline", new JSONObject().put("points", line))));
        });
        // The owner files the story of a request, naming its images uploaded before (uploadstoryimage).
        backend.route(PATH + "sendstory", call -> signedIn(store, call, user -> {
            Map<String, String> request = HomeEndpoints.find(store.list("blood_request"), "UID", call.param("requestUID"));
            if (request == null || !user.id.equals(request.get("userid"))) {
                return fail("Unknown request");
            }
            if (call.param("title") == null || call.param("description") == null) {
                return fail("The story is incomplete");
            }
            JSONObject body = new JSONObject(new String(call.body, StandardCharsets.UTF_8));
            JSONObject snippet = body.optJSONObject("snippet");
            String id = store.nextId();
            store.list("story").add(record("storyId", id, "requestUID", request.get("UID"), "title", call.param("title"),
                    "description", call.param("description"), "url", snippet == null ? "" : snippet.optString("url"),
                    "images", String.valueOf(body.optJSONArray("images"))));
            return ok(new JSONObject().put("storyId", id));
        }));
        backend.route(PATH + "userstatus", call -> signedIn(store, call, user -> {
            user.fields.put("onlineTimeStamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            Store.User partner = store.users.get(String.valueOf(call.param("requestAcceptedUID")));
            if (partner == null) {
                return fail("Unknown user");
            }
            return ok(new JSONObject().put("onlineTimeStamp", partner.fields.getOrDefault("onlineTimeStamp", "null"))
                    .put("hasMessageEnable", Integer.parseInt(partner.fields.getOrDefault("hasMessageEnable", "1")))
                    .put("locationShare", Integer.parseInt(partner.fields.getOrDefault("locationShare", "1"))));
        }));
    }

    private static boolean starts(String name, String prefix) {
        return prefix == null || name.toLowerCase(Locale.US).startsWith(prefix.toLowerCase(Locale.US));
    }

    /** One value of an encoded polyline (the maps format: 1e5 units, zigzag, 5-bit chunks). */
    private static String encode(double value) {
        long number = Math.round(value * 1e5);
        number = number < 0 ? ~(number << 1) : number << 1;
        StringBuilder out = new StringBuilder();
        while (number >= 0x20) {
            out.append((char) ((0x20 | (number & 0x1f)) + 63));
            number >>= 5;
        }
        return out.append((char) (number + 63)).toString();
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
