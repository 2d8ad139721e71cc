/*
 * Two outcomes a load callback can report: success or refresh.
 */
package types;

/**
 * How a load ended, handed to a callback as its result.
 */
public enum LoadType {
    TYPE_SUCCESS,
    TYPE_REFRESH
}
