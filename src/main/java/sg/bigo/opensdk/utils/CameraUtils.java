/*
 * Finds the front and back camera ids through android.hardware.Camera and caches them in static
 * fields. Each getter triggers the scan, which runs once and is repeated only while earlier
 * attempts have thrown; -1 means no such camera was found.
 */
package sg.bigo.opensdk.utils;

import android.hardware.Camera;

import sg.bigo.opensdk.api.impl.Constants;

/**
 * Camera  utils
 *
 */
public class CameraUtils {
    private static final String TAG = Constants.getLogTag(CameraUtils.class);
    private static int frontCameraId = -1;
    private static int backCameraId = -1;
    private static boolean cameraInfoLoaded = false;

    /**
     * 遍历相机信息
     */
    private static void loadCameraInfo() {
        if (cameraInfoLoaded) {
            return;
        }
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Any camera not facing front counts as back, and a later index overwrites an earlier
            // one, so with two back cameras the higher id wins.
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontCameraId = i;
                } else {
                    backCameraId = i;
                }
            }
            cameraInfoLoaded = true;
        } catch (Exception e) {
            Log.w(TAG, "failed to get camera info", e);
        }
    }

    public static int getBackCameraId() {
        loadCameraInfo();
        return backCameraId;
    }

    public static int getFrontCameraId() {
        loadCameraInfo();
        return frontCameraId;
    }
}
