/*
 * Seeds the eight blood groups, then registers each route as a lambda; most first call
 * store.authorised and answer {status:false, message} when no user comes back. Profile and address
 * updates copy only the parameters that are present, and a changed email resets email_is_verified
 * to 0 before the copy. Uploaded pictures are kept only in an in-memory map, keyed by the user id
 * plus the file's extension, and are served back under /api/uploads/. Multipart bodies are parsed
 * by hand as ISO-8859-1 text, so every byte survives the trip through String.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The older version's profile, forms, blood-group and notification scripts (/api/*.php), on the
 * shared Store: a user's fields are the profile ("password" too), "address" records (HomeEndpoints'
 * layout, read by its address.php) hold the address a user's address_id names, "notification"
 * records (id, userid, title, description, link, read) are per user, "contact", "brand_ambassador"
 * and "verification_email" records keep what was sent, "blood_group" records (id, name) the list.
 */
public class ProfileEndpoints {

    private static final String[] PROFILE_FIELDS = {"first_name", "last_name", "email", "mobile", "gender", "pic",
            "email_is_verified", "address_id", "username", "dob", "blood_group_id", "referral"};
    private static final String[] ADDRESS_FIELDS = {"address", "city", "state", "country", "pincode"};

    static void register(BackendServer backend) {
        Store store = backend.store;
        seed(store);
        Map<String, byte[]> uploads = new ConcurrentHashMap<>();

        backend.route("/api/blood_group.php", call -> {
            JSONArray data = new JSONArray();
            for (Map<String, String> group : store.list("blood_group")) {
                data.put(new JSONObject().put("blood_group_id", Integer.parseInt(group.get("id"))).put("display_name", group.get("name")));
            }
            return ok().put("data", data);
        });
        backend.route("/api/profile.php", call -> {
            Store.User user = store.authorised(call);
            if (user == null) {
                return refused("unauthorised");
            }
            JSONObject data = new JSONObject();
            for (String field : PROFILE_FIELDS) {
                data.put(field, user.fields.get(field));
            }
            return ok().put("data", data);
        });
        backend.route("/api/profile_update.php", call -> {
            Store.User user = store.authorised(call);
            if (user == null) {
                return refused("unauthorised");
            }
            String email = call.param("email");
            if (email != null && !email.equals(user.fields.get("email"))) {
                user.fields.put("email_is_verified", "0");
            }
            copy(call, user.fields, "first_name", "last_name", "dob", "blood_group_id", "gender", "email");
            return ok();
        });
        backend.route("/api/address_update.php", call -> {
            Store.User user = store.authorised(call);
            if (user == null) {
                return refused("unauthorised");
            }
            Map<String, String> address = find(store, "address", "id", user.fields.get("address_id"));
            if (address == null) {
                address = record("id", store.nextId());
                store.list("address").add(address);
                user.fields.put("address_id", address.get("id"));
            }
            copy(call, address, ADDRESS_FIELDS);
            return ok();
        });
        backend.route("/api/check_username.php", call -> {
            Store.User user = store.authorised(call);
            if (user == null) {
                return refused("unauthorised");
            }
            return new JSONObject().put("status", usernameFree(store, user, call.param("username")));
        });
        backend.route("/api/set_username.php", call -> {
            Store.User user = store.authorised(call);
            if (user == null) {
                return refused("unauthorised");
            }
            String username = call.param("username");
            if (!usernameFree(store, user, username)) {
                return refused("username taken");
            }
            user.fields.put("username", username);
            return ok();
        });
        backend.route("/api/resend_email.php", call -> {
            Store.User user = store.authorised(call);
            if (user == null || user.fields.get("email") == null) {
                return refused(user == null ? "unauthorised" : "no email");
            }
            Map<String, String> mail = new ConcurrentHashMap<>();
            mail.put("userid", user.id);
            mail.put("email", user.fields.get("email"));
            store.list("verification_email").add(mail);
            return ok();
        });
        backend.route("/api/upload_profile_pic.php", call -> {
            Store.User user = store.authorised(call);
            if (user == null) {
                return refused("unauthorised");
            }
            String[] file = filePart(call, "fileToUpload");
            if (file == null || file[1].isEmpty()) {
                return refused("no file");
            }
            String name = user.id + file[0].substring(Math.max(0, file[0].lastIndexOf('.')));
            uploads.put(name, file[1].getBytes(StandardCharsets.ISO_8859_1));
            user.fields.put("pic", name);
            return ok();
        });
        backend.route("/api/uploads/", call -> {
            byte[] image = uploads.get(call.path.substring("/api/uploads/".length()));
            if (image == null) {
                throw new IllegalArgumentException("no such file");
            }
            return image;
        });
        backend.route("/api/change_password.php", call -> {
            Store.User user = store.authorised(call);
            if (user == null) {
                return refused("unauthorised");
            }
            if (!String.valueOf(call.param("oldpassword")).equals(user.fields.get("password"))) {
                return refused("wrong password");
            }
            user.fields.put("password", call.param("newpassword"));
            return ok();
        });
        backend.route("/api/contact.php", call -> form(store, call, "contact", "mobile", "name", "email", "message"));
        backend.route("/api/brand_ambassador.php", call -> form(store, call, "brand_ambassador", "first_name", "last_name",
                "gender", "email", "mobile", "city", "college", "year_of_gra", "how_can"));
        backend.route("/api/getnotification.php", call -> {
            Store.User user = store.authorised(call);
            if (user == null) {
                return refused("unauthorised");
            }
            JSONArray data = new JSONArray();
            for (Map<String, String> note : store.list("notification")) {
                if (user.id.equals(note.get("userid")) && !"1".equals(note.get("read"))) {
                    data.put(new JSONObject().put("id", Long.parseLong(note.get("id"))).put("title", note.get("title"))
                            .put("description", note.get("description")).put("link", note.getOrDefault("link", "")));
                }
            }
            return ok().put("data", data);
        });
        backend.route("/api/marknotificationasread.php", call -> {
            Store.User user = store.authorised(call);
            Map<String, String> note = find(store, "notification", "id", call.param("id"));
            if (user == null || note == null || !user.id.equals(note.get("userid"))) {
                return refused("no such notification");
            }
            note.put("read", "1");
            return ok();
        });
    }

    /** The list a fresh server holds: the eight blood groups. */
    private static void seed(Store store) {
        String[] groups = {"A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"};
        for (int i = 0; i < groups.length; i++) {
            store.list("blood_group").add(record("id", String.valueOf(i + 1), "name", groups[i]));
        }
    }

    /** Stores a form sent by a signed-in user; every field must be filled. */
    private static Object form(Store store, BackendServer.Call call, String kind, String... fields) throws Exception {
        Store.User user = store.authorised(call);
        if (user == null) {
            return refused("unauthorised");
        }
        Map<String, String> record = record("userid", user.id);
        for (String field : fields) {
            String value = call.param(field);
            if (value == null || value.trim().isEmpty()) {
                return refused(field + " missing");
            }
            record.put(field, value);
        }
        store.list(kind).add(record);
        return ok();
    }

    /** The named part of a multipart/form-data body: {file name, bytes as ISO-8859-1}, or null. */
    private static String[] filePart(BackendServer.Call call, String name) {
        String type = String.valueOf(call.header("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "").trim();
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.contains("name=\"" + name + "\"")) {
                continue;
            }
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, end));
            String data = part.substring(end + 4);
            return new String[]{file.find() ? file.group(1) : name, data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data};
        }
        return null;
    }

    private static boolean usernameFree(Store store, Store.User user, String username) {
        if (username == null || username.trim().isEmpty()) {
            return false;
        }
        for (Store.User other : store.users.values()) {
            if (other != user && username.equalsIgnoreCase(other.fields.get("username"))) {
                return false;
            }
        }
        return true;
    }

    private static void copy(BackendServer.Call call, Map<String, String> into, String... fields) {
        for (String field : fields) {
            String value = call.param(field);
            if (value != null) {
                into.put(field, value);
            }
        }
    }

    private static Map<String, String> find(Store store, String kind, String key, String id) {
        for (Map<String, String> record : store.list(kind)) {
            if (id != null && id.equals(record.get(key))) {
                return record;
            }
        }
        return null;
    }

    private static Map<String, String> record(String... pairs) {
        Map<String, String> record = new ConcurrentHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            record.put(pairs[i], pairs[i + 1]);
        }
        return record;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", true);
    }

    private static JSONObject refused(String message) throws Exception {
        return new JSONObject().put("status", false).put("message", message);
    }
}
