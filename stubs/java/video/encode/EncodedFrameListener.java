package video.encode;

/**
 * Stand-in for the encoded-frame listener of the private video-encoder library (video.encode, not served by any
 * registry): told of each encoded unit, its timestamp, each finished frame, the recording progress and the stop.
 */
public interface EncodedFrameListener {
    void onVideoFrame(byte[] data, int length, boolean isKeyFrame);

    void writeTimestamp(long stamp);

    void onFrameEncoded();

    void onProgress(float progress);

    void onStop();
}
