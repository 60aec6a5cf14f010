package video.encode;

/**
 * Stand-in for the texture-buffer callback of the private video-encoder library (video.encode, not served by any
 * registry). VideoRecorder hands it the RGBA pixels (width * height * 4 bytes, bottom row first, as GL reads them)
 * of each texture it records, with the width in pixels, and tells it of events and errors.
 */
public interface TextureBufCallback {
    void onAudioFrame(byte[] data, int width);

    void onEvent(int event);

    void onError(int code);
}
