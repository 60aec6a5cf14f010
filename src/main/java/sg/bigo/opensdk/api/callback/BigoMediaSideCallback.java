package sg.bigo.opensdk.api.callback;

import java.nio.ByteBuffer;

/**
 * Receives the side data (SEI) carried in the media streams: sender uid, payload and its length.
 */
public interface BigoMediaSideCallback {
    void onRecvMediaSideInfo(long uid, ByteBuffer data, int dataLen);
}
