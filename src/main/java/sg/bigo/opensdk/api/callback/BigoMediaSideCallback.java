package sg.bigo.opensdk.api.callback;

/**
 * Receives the side data (SEI) carried in the media streams: sender uid and payload.
 */
public interface BigoMediaSideCallback {
    void onMediaSideData(long uid, byte[] data);
}
