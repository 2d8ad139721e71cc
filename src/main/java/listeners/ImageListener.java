/*
 * One-method callback that a lambda or method reference can implement.
 */
package listeners;

/**
 * Told when the user's profile picture changes, with the picture's new path or address.
 */
public interface ImageListener {
    void onImageChanged(String image);
}
