package media.video.core.camera.frame;

/**
 * Stand-in for the camera-frame description of the private media library (media.video.core, not served by any
 * registry): the preview size, the sensor orientation and whether the camera faces the user.
 */
public class CameraFrame {
    public final int width;
    public final int height;
    public final int orientation;
    public final boolean front;

    public CameraFrame(int width, int height, int orientation, boolean front) {
        this.width = width;
        this.height = height;
        this.orientation = orientation;
        this.front = front;
    }
}
