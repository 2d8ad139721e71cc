/*
 * Null and emptiness checks on values, texts, collections and arrays, plus a shape check for
 * "latitude,longitude" text; every method is static and keeps no state.
 */
package utils;

import java.util.Collection;

/**
 * Null and emptiness checks used before a value is read.
 */
public class ValidationUtils {

    /**
     * Used with String.matches, so it must cover the whole text: optional spaces, an optional
     * minus, digits with an optional fraction, a comma, then the same again. For example, " -12.5
     * , 77 " passes, while "12.,77" and "+12,77" fail. Only the shape is checked, so "999,999"
     * passes too.
     */
    private static final String LOCATION_PATTERN = "\\s*-?\\d+(\\.\\d+)?\\s*,\\s*-?\\d+(\\.\\d+)?\\s*";

    /** A usable value: not null. */
    public static boolean isValid(Object value) {
        return value != null;
    }

    /** A usable text: not null and not empty. */
    public static boolean isValid(CharSequence text) {
        return text != null && text.length() > 0;
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }

    public static boolean isNull(Object value) {
        return value == null;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return text != null && text.length() > 0;
    }

    public static boolean isNotEmpty(Object[] array) {
        return array != null && array.length > 0;
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** For a value that has no emptiness of its own. */
    public static boolean isNullOrEmpty(Object value) {
        // Java picks this overload whenever the argument's static type is Object, even when it
        // holds a String, so isNullOrEmpty((Object) "") returns false.
        return value == null;
    }

    /** Text of the form "latitude,longitude", e.g. "12.5,77.6". */
    public static boolean isValidLocation(String latLong) {
        return latLong != null && latLong.matches(LOCATION_PATTERN);
    }

    /** A date was picked. */
    public static boolean isValidDate(Object date) {
        return date != null;
    }
}
