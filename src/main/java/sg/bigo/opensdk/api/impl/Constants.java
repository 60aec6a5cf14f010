package sg.bigo.opensdk.api.impl;

/**
 * Build switches of the SDK and its log tags.
 */
public final class Constants {
    public static final boolean DEBUG_ENABLED = false;
    /**
     * Video calls are part of this build.
     */
    public static final boolean SUPPORT_VIDEO = true;

    private Constants() {
    }

    public static String getLogTag(Class<?> c) {
        return "bigosdk-" + c.getSimpleName();
    }
}
