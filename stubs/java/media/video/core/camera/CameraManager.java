package media.video.core.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

import media.video.core.camera.frame.CameraFrame;

/**
 * Stand-in for the camera manager of the private media library (media.video.core, not served by any registry):
 * one android.hardware.Camera, opened for a facing (Camera.CameraInfo.CAMERA_FACING_*), previewing into the
 * SurfaceTexture it is given.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {
    private static Camera camera;
    private static int facing;
    private static SurfaceTexture surfaceTexture;

    private CameraManager() {
    }

    /** Opens the first camera with the given facing; when none opens, isOpened() stays false. */
    public static synchronized void init(int cameraFacing) {
        release();
        facing = cameraFacing;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                try {
                    camera = Camera.open(i);
                } catch (RuntimeException e) {
                    camera = null;
                }
                return;
            }
        }
    }

    public static synchronized Camera getInstance() {
        return camera;
    }

    public static synchronized boolean isOpened() {
        return camera != null;
    }

    /** Reopens the other camera (previewing into the same texture) and returns its facing. */
    public static synchronized int switchCamera() {
        int next = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        SurfaceTexture texture = surfaceTexture;
        init(next);
        if (texture != null) {
            setSurfaceTexture(texture);
        }
        return facing;
    }

    /** Starts the preview into the texture. */
    public static synchronized void setSurfaceTexture(SurfaceTexture texture) {
        surfaceTexture = texture;
        if (camera == null || texture == null) {
            return;
        }
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            android.util.Log.e("CameraManager", "preview failed", e);
        }
    }

    /** The preview size, orientation and facing of the open camera, or null when none is open. */
    public static synchronized CameraFrame getFrame() {
        if (camera == null) {
            return null;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        Camera.CameraInfo info = new Camera.CameraInfo();
        int orientation = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                orientation = info.orientation;
                break;
            }
        }
        return new CameraFrame(size.width, size.height, orientation, facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public static synchronized void release() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        surfaceTexture = null;
    }
}
