package io.agora.capture.video.camera;

/**
 * Stand-in for the Agora capture framework's captured frame (io.agora.capture, not served by any registry): a
 * camera image as a GL texture, with its format, rotation, texture transform and timestamp.
 */
public class VideoCaptureFrame {
    public VideoCaptureFormat format;
    public int textureId;
    public int rotation;
    public float[] textureTransform;
    public long timestamp;

    public VideoCaptureFrame(VideoCaptureFormat format, int textureId, int rotation, float[] textureTransform, long timestamp) {
        this.format = format;
        this.textureId = textureId;
        this.rotation = rotation;
        this.textureTransform = textureTransform;
        this.timestamp = timestamp;
    }
}
