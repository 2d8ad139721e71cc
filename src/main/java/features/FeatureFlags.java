/*
 * Reads the value straight from the Feature constant; nothing is looked up at run time.
 */
package features;

/**
 * Tells whether a feature is switched on in this build.
 */
public class FeatureFlags {

    public static boolean isEnabled(Feature feature) {
        return feature.enabled;
    }
}
