package io.agora.capture.video.camera;

/**
 * Stand-in for the Agora capture framework's frame format (io.agora.capture, not served by any registry): size,
 * frame rate and the GL target of the frame's texture (GLES20.GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES).
 */
public class VideoCaptureFormat {
    public int width;
    public int height;
    public int fps;
    public int texFormat;

    public VideoCaptureFormat(int width, int height, int fps, int texFormat) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.texFormat = texFormat;
    }
}
