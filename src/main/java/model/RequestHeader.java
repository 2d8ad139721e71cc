/*
 * An immutable name and value pair for one HTTP header, both fixed when it is built.
 */
package model;

/**
 * One HTTP header that the app's requests carry.
 */
public class RequestHeader {

    private final String name;
    private final String value;

    public RequestHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
