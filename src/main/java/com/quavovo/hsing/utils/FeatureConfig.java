package com.quavovo.hsing.utils;

/**
 * Profile details that depend on the build flavor.
 */
public class FeatureConfig {

    /** The constellation tag on a user's space (main app only). */
    public static boolean showConstellation() {
        return AppFlavor.isMainFlavor();
    }
}
