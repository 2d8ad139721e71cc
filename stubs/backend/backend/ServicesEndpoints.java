package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in endpoints for push, sync and uploads: chat messages sent, pulled and marked delivered,
 * answers to notification prompts, live-location sharing and updates, the push token and story
 * images. Every call acts for the user its userid / token headers name.
 */
class ServicesEndpoints {

    static void register(BackendServer backend) {
        Store store = backend.store;
        backend.route("/api/userrequest/sendmessage", call -> {
            Store.User user = store.authorised(call);
            if (user == null) return refused("unauthorised");
            String to = call.param("requestAcceptedUID");
            String text = call.param("message");
            if (to == null || text == null || text.isEmpty()) return refused("message missing");
            Map<String, String> message = new HashMap<>();
            message.put("id", store.nextId());
            message.put("from", user.id);
            message.put("to", to);
            message.put("message", text);
            message.put("status", "1");
            message.put("timeStamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            store.list("message").add(message);
            return new JSONObject().put("status", true).put("messageId", message.get("id"))
                    .put("messageTimeStamp", message.get("timeStamp"));
        });
        // /api/userrequest/getmessage//{userId}/{after messageId}/{page}/{size}
        backend.route("/api/userrequest/getmessage/", call -> {
            Store.User user = store.authorised(call);
            if (user == null) return refused("unauthorised");
            String[] parts = call.path.split("/");
            int n = parts.length;
            String other = parts[n - 4];
            long after = Long.parseLong(parts[n - 3]);
            int size = Integer.parseInt(parts[n - 1]);
            JSONArray answer = new JSONArray();
            for (Map<String, String> message : snapshot(store.list("message"))) {
                boolean mine = user.id.equals(message.get("from")) && other.equals(message.get("to"));
                boolean theirs = other.equals(message.get("from")) && user.id.equals(message.get("to"));
                if ((mine || theirs) && Long.parseLong(message.get("id")) > after && answer.length() < size) {
                    answer.put(new JSONObject().put("id", message.get("id")).put("userUID", other)
                            .put("message", message.get("message"))
                            .put("status", Integer.parseInt(message.get("status")))
                            .put("timeStamp", message.get("timeStamp")).put("messageBy", mine ? 1 : 2));
                }
            }
            return answer;
        });
        backend.route("/api/userrequest/messagestatus", call -> {
            Store.User user = store.authorised(call);
            if (user == null) return refused("unauthorised");
            int status = Integer.parseInt(call.param("status"));
            for (Map<String, String> message : snapshot(store.list("message"))) {
                if (user.id.equals(message.get("to")) && String.valueOf(call.param("requestAcceptedUID")).equals(message.get("from"))
                        && Integer.parseInt(message.get("status")) < status) {
                    message.put("status", String.valueOf(status));
                }
            }
            return new JSONObject().put("status", true);
        });
        backend.route("/api/userrequest/response", call ->
                record(store, call, "request_response", "requestAcceptedUID", "requestUID", "response"));
        backend.route("/api/userrequest/locationshare", call ->
                record(store, call, "location_share", "requestAcceptedUID", "locationShare"));
        backend.route("/api/userrequest/updatelocation", call -> {
            Object answer = record(store, call, "live_location", "latitude", "longitude");
            Store.User user = store.authorised(call);
            if (user != null) {
                user.fields.put("latitude", call.param("latitude"));
                user.fields.put("longitude", call.param("longitude"));
            }
            return answer;
        });
        backend.route("/api/user/updatetoken", call -> {
            Store.User user = store.authorised(call);
            if (user == null) return refused("unauthorised");
            if (call.param("token") == null) return refused("token missing");
            user.fields.put("push_token", call.param("token"));
            return new JSONObject().put("status", true);
        });
        // PUT /api/userrequest/uploadstoryimage/{storyId}, multipart with an "Image" part
        backend.route("/api/userrequest/uploadstoryimage/", call -> {
            Store.User user = store.authorised(call);
            if (user == null) return refused("unauthorised");
            String storyId = call.path.substring(call.path.lastIndexOf('/') + 1);
            String body = new String(call.body, StandardCharsets.ISO_8859_1);
            int part = body.indexOf("name=Image");
            if (storyId.isEmpty() || part < 0) return refused("image missing");
            int nameAt = body.indexOf("filename=\"", part) + 10;
            String fileName = body.substring(nameAt, body.indexOf('"', nameAt));
            int start = body.indexOf("\r\n\r\n", part) + 4;
            int end = body.indexOf("\r\n--", start);
            Map<String, String> image = new HashMap<>();
            image.put("user", user.id);
            image.put("storyId", storyId);
            image.put("image", "story/" + storyId + "/" + fileName);
            image.put("size", String.valueOf(end - start));
            store.list("story_image").add(image);
            return new JSONObject().put("image", image.get("image")).put("thumb", "story/" + storyId + "/thumb_" + fileName);
        });
    }

    /** Keeps the named parameters of an authorised call as a record of the kind. */
    private static Object record(Store store, BackendServer.Call call, String kind, String... names) throws Exception {
        Store.User user = store.authorised(call);
        if (user == null) return refused("unauthorised");
        Map<String, String> record = new HashMap<>();
        record.put("user", user.id);
        for (String name : names) {
            if (call.param(name) == null) return refused(name + " missing");
            record.put(name, call.param(name));
        }
        // An answer to a donation prompt names the prompt.
        if (call.param("notificationType") != null) record.put("notificationType", call.param("notificationType"));
        store.list(kind).add(record);
        return new JSONObject().put("status", true);
    }

    private static List<Map<String, String>> snapshot(List<Map<String, String>> list) {
        synchronized (list) {
            return new java.util.ArrayList<>(list);
        }
    }

    private static JSONObject refused(String message) throws Exception {
        return new JSONObject().put("status", false).put("message", message);
    }
}
