/*
 * Fixes each feature's on or off value in code, so changing it needs a new build.
 */
package features;

/**
 * The app's switchable features, each with whether it is on.
 */
public enum Feature {
    ONBOARDING_DIALOG(true);

    final boolean enabled;

    Feature(boolean enabled) {
        this.enabled = enabled;
    }
}
