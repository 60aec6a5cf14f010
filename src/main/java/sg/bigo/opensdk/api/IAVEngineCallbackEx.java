package sg.bigo.opensdk.api;

/**
 * IAVEngineCallback with the events only the SDK's own dispatcher needs.
 */
public abstract class IAVEngineCallbackEx extends IAVEngineCallback {
    public void onFirstLocalAudioPkgSend(long uid, int elapsed) {
    }
}
