/*
 * A caller passes an instance and receives the outcome by overriding; only onFailure forwards
 * anything.
 */
package callbacks;

/**
 * Receives the end of an asynchronous request. Each method does nothing unless overridden, so a
 * caller overrides only what it needs. A failure is reported through onFailure, which hands it on
 * to onError, so overriding either one receives it.
 */
public class RequestCallback {

    public void onSuccess(Object data) {
    }

    public void onFailure(Object data, String message) {
        // An override of onFailure that does not call super keeps the failure from reaching
        // onError.
        onError(data, message);
    }

    public void onError(Object data, String message) {
    }

    public void onProgress(Object data, int progress) {
    }
}
