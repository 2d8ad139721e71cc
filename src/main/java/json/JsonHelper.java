/*
 * Holds one Gson instance, created once through getInstance, whose exclusion strategy drops every
 * field annotated with LocalField. The other methods are thin passes to that Gson or to org.json.
 * getType unwraps a TypeToken, so generic types such as lists keep their element types when passed
 * to fromJson and toJson.
 */
package json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;

import annotation.LocalField;

/**
 * JSON reading and writing through Gson, and key checks on org.json objects. Fields marked
 * {@link LocalField} stay out of the JSON (RequestModel's local "status" would otherwise clash
 * with the "status" key of its transaction status).
 */
public class JsonHelper {

    private static JsonHelper instance;

    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            // Skipping works in both directions: such fields are neither written by toJson nor
            // filled by fromJson.
            return field.getAnnotation(LocalField.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            return false;
        }
    }).create();

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized JsonHelper getInstance() {
        if (instance == null) {
            instance = new JsonHelper();
        }
        return instance;
    }

    /** The key is present with a value other than null. */
    public boolean hasKey(JSONObject json, String key) {
        // A null json gives false, and a key mapped to JSONObject.NULL also counts as absent.
        return json != null && json.has(key) && !json.isNull(key);
    }

    public Type getType(TypeToken<?> token) {
        return token.getType();
    }

    public Object fromJson(Type type, String json) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object object, Type type) {
        return gson.toJson(object, type);
    }
}
