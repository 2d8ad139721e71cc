package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in's in-memory state: users and their sessions, and lists of records per kind.
 */
public class Store {

    /** A user: id, token, the last OTP issued, and free fields (first_name, mobile, password, ...). */
    public static class User {
        public final String id;
        public String token;
        public String otp;
        public final Map<String, String> fields = new ConcurrentHashMap<>();

        User(String id) {
            this.id = id;
        }
    }

    private final AtomicInteger ids = new AtomicInteger(100);
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** Records by kind, e.g. "request" or "credit", each a map of fields. */
    public final Map<String, List<Map<String, String>>> records = new ConcurrentHashMap<>();

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public User newUser() {
        User user = new User(nextId());
        users.put(user.id, user);
        return user;
    }

    /** The first user whose field has the value, or null. */
    public User findUser(String field, String value) {
        for (User user : users.values()) {
            if (value != null && value.equals(user.fields.get(field))) {
                return user;
            }
        }
        return null;
    }

    /** The user that the call's userid and token headers name, or null. */
    public User authorised(BackendServer.Call call) {
        User user = users.get(String.valueOf(call.header("userid")));
        return user != null && user.token != null && user.token.equals(call.header("token")) ? user : null;
    }

    /** A fresh six-digit code, kept on the user. */
    public String issueOtp(User user) {
        user.otp = String.valueOf(100000 + (int) (Math.random() * 900000));
        return user.otp;
    }

    public List<Map<String, String>> list(String kind) {
        return records.computeIfAbsent(kind, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }
}
