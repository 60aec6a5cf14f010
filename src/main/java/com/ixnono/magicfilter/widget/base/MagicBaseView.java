package com.ixnono.magicfilter.widget.base;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.quavovo.hsing.utils.FaceEffectManager;
import com.quavovo.hsing.views.BeautyEffectLayout;
import com.quavovo.hsing.views.FaceEffectView;

import media.video.core.camera.CameraManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the camera preview views: a GLSurfaceView that renders on demand, each new camera frame
 * asking for a redraw. It carries the commands the screens send to a camera view
 * (filters and beauty through FaceEffectManager, recording events, pause and resume of the
 * recording, camera switch); a subclass supplies the recording part.
 */
public abstract class MagicBaseView extends GLSurfaceView implements GLSurfaceView.Renderer {
    protected int mTextureId = -1;
    /**
     * 0 fills the view with the preview; subclasses may use other modes.
     */
    protected int mDisplayMode = 0;
    protected final SurfaceTexture.OnFrameAvailableListener mOnFrameAvailableListener =
            surfaceTexture -> requestRender();
    /**
     * The preview shape, read by MagicCameraLayout: 0 square 480x480, 1 480x378, 3 540x960.
     */
    public int previewType = 0;

    public MagicBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the face renderer (with its own GL context) turns and draws each camera frame: the OES texture in
        if (FaceEffectManager.getInstance().isReleased()) {
            FaceEffectManager.getInstance().initRenderKit(context, 0, 1, true);
        }
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    // ---- recording, supplied by the subclass ----

    /**
     * Queues a recording event ("RECORDING_START", "RECORDING_STOP", ...) for the GL thread.
     */
    public abstract void putEvent(String event);

    /**
     * Stops handing frames to the recording.
     */
    public abstract void pause();

    /**
     * Hands frames to the recording again.
     */
    public abstract void run();

    /**
     * Switches between front and back camera and returns the facing now used.
     */
    public abstract int changeCamera();

    // ---- shape, filters and beauty ----

    public void setType(int type) {
        previewType = type;
    }

    /**
     * Applies the shape set by setType: the view is laid out again.
     */
    public void applyType() {
        requestLayout();
    }

    public void setFilter(final String filterName) {
        queueEvent(() -> FaceEffectManager.getInstance().setFilterStyle(filterName));
    }

    public void applyFaceEffect(String filterName) {
        setFilter(filterName);
    }

    public void setFaceEffect(String filterName) {
        setFilter(filterName);
    }

    /**
     * Selects the beauty effect at index in the beauty panel.
     */
    public void setBeauty(int index) {
        FaceEffectManager.getInstance().setBeautyLayout(index);
    }

    /**
     * Whether the VIP beauty effects are open to the user.
     */
    public void setBeautyEnabled(boolean enabled) {
        FaceEffectManager.getInstance().setBeautyEnabled(enabled);
    }

    /**
     * Opens the beauty panel with the given title and listeners.
     */
    public void showBeautyDialog(String title, FaceEffectView.FilterListener filterListener,
            BeautyEffectLayout.EffectChangeListener effectListener, boolean enabled) {
        FaceEffectManager.getInstance().showBeautyDialog(title, filterListener, effectListener, enabled);
    }

    // ---- teardown ----

    /**
     * Releases the face renderer of this view.
     */
    public void releaseFaceRenderer() {
        queueEvent(() -> FaceEffectManager.getInstance().releaseFaceRenderer());
    }

    /**
     * Closes the camera.
     */
    public void releaseCamera() {
        CameraManager.release();
    }

    protected void releaseTexture() {
        if (mTextureId != -1) {
            final int texture = mTextureId;
            mTextureId = -1;
            queueEvent(() -> GLES20.glDeleteTextures(1, new int[]{texture}, 0));
        }
    }

    // ---- rendering ----

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
