/*
 * Names the row kinds a list adapter can show, one constant per kind.
 */
package e9;

/**
 * The kind of rows a list adapter shows.
 */
public enum AdapterType {
    TYPE_USER_DONATED,
    TYPE_CONTACT,
    TYPE_CONTACT_ADDED,
    TYPE_CONTACT_RECENT
}
