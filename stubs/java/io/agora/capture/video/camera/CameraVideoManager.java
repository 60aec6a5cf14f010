/*
 * Capture starts with the first camera whose facing matches and picks the supported preview size
 * whose area is nearest the requested picture size. It attaches the preview view's SurfaceTexture
 * only if one already exists. A failure releases the camera and reports code 1 when no camera
 * matches, or code 2 with the exception message. switchCamera flips the facing and reopens the
 * camera only if one was open, while mirroring sets the preview's X scale to -1 whenever the view,
 * mode or facing changes.
 */
package io.agora.capture.video.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import java.io.IOException;
import java.util.List;

import io.agora.capture.framework.modules.processors.IPreprocessor;

/**
 * Stand-in for the Agora capture framework's camera manager (io.agora.capture, not served by any registry). It
 * keeps the capture settings, opens the camera of the chosen facing (0 front, 1 back) with the picture size
 * closest to the one asked for, and shows its preview on the local preview TextureView. Frames are not turned
 * into GL textures here, so the preprocessor and the connected consumers get none.
 */
@SuppressWarnings("deprecation")
public class CameraVideoManager {

    /** Told when the camera opens, closes or fails. */
    public interface StateListener {
        void onCameraOpened();

        void onCameraClosed();

        void onCameraError(int error, String message);
    }

    private final IPreprocessor preprocessor;
    private StateListener stateListener;
    private int frameRate = 15;
    private int previewMirror;
    private int pictureWidth = 1280;
    private int pictureHeight = 720;
    private int facing;
    private TextureView localPreview;
    private Camera camera;

    public CameraVideoManager(Context context, IPreprocessor preprocessor) {
        this.preprocessor = preprocessor;
    }

    public IPreprocessor getPreprocessor() {
        return preprocessor;
    }

    public void setCameraStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /** 0: mirror the front camera's preview, 1: always, 2: never. */
    public void setLocalPreviewMirror(int mirror) {
        this.previewMirror = mirror;
        applyMirror();
    }

    public void setPictureSize(int width, int height) {
        this.pictureWidth = width;
        this.pictureHeight = height;
    }

    public void enablePreprocessor(boolean enabled) {
        if (preprocessor != null) {
            preprocessor.enablePreProcess(enabled);
        }
    }

    public void setLocalPreview(TextureView view) {
        this.localPreview = view;
        applyMirror();
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void switchCamera() {
        boolean capturing = camera != null;
        stopCapture();
        facing = facing == 0 ? 1 : 0;
        applyMirror();
        if (capturing) {
            startCapture();
        }
    }

    public void startCapture() {
        if (camera != null) {
            return;
        }
        int wanted = facing == 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == wanted) {
                    camera = Camera.open(i);
                }
            }
            if (camera == null) {
                error(1, "no camera facing " + facing);
                return;
            }
            Camera.Parameters params = camera.getParameters();
            Camera.Size size = closest(params.getSupportedPreviewSizes());
            if (size != null) {
                params.setPreviewSize(size.width, size.height);
            }
            params.setPreviewFrameRate(frameRate);
            camera.setParameters(params);
            SurfaceTexture texture = localPreview == null ? null : localPreview.getSurfaceTexture();
            if (texture != null) {
                camera.setPreviewTexture(texture);
            }
            camera.startPreview();
            if (stateListener != null) {
                stateListener.onCameraOpened();
            }
        } catch (IOException | RuntimeException e) {
            stopCapture();
            error(2, String.valueOf(e.getMessage()));
        }
    }

    public void stopCapture() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            if (stateListener != null) {
                stateListener.onCameraClosed();
            }
        }
    }

    private void error(int code, String message) {
        if (stateListener != null) {
            stateListener.onCameraError(code, message);
        }
    }

    private Camera.Size closest(List<Camera.Size> sizes) {
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size s : sizes == null ? java.util.Collections.<Camera.Size>emptyList() : sizes) {
            long diff = Math.abs((long) s.width * s.height - (long) pictureWidth * pictureHeight);
            if (diff < bestDiff) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }

    private void applyMirror() {
        if (localPreview != null) {
            boolean mirror = previewMirror == 1 || (previewMirror == 0 && facing == 0);
            localPreview.setScaleX(mirror ? -1f : 1f);
        }
    }
}
