package sg.bigo.opensdk;

/** Build-time switches of the SDK. */
public final class SdkSettings {
    /** The beauty features (stickers, face lift, LUT filters) are offered to the video engine. */
    public static final boolean BEAUTIFY_ENABLED = true;

    private SdkSettings() {
    }
}
