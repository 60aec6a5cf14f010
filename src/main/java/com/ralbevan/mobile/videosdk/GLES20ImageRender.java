/*
 * Producer threads call setFrame and the mark methods, which only change fields under mLock. The
 * GL thread reads those flags in onDrawFrame and does the texture upload and quad update there, so
 * all GL calls stay on its thread. onSurfaceCreated builds the filter and three plane textures,
 * and onSurfaceChanged records the surface size. Each draw uploads only a frame flagged dirty and
 * recomputes the quad only when a size has changed.
 */
package com.ralbevan.mobile.videosdk;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.ralbevan.mobile.videosdk.filter.YuvRenderFilter;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the latest I420 frame (setFrame) into the current surface with YuvRenderFilter, scaled to
 * fill the surface with its aspect ratio kept (center crop). Runs on the GL thread of a
 * GLSurfaceView or TextureViewRender.
 */
public class GLES20ImageRender implements GLSurfaceView.Renderer {
    /** BT.601 video range to RGB. Column-major for glUniformMatrix3fv. */
    private static final float[] COLOR_OFFSET = {-16f / 255f, -0.5f, -0.5f};
    /**
     * Read column-major, the columns weight Y, U and V: R = 1.164Y + 1.596V, G = 1.164Y - 0.392U -
     * 0.813V, B = 1.164Y + 2.017U, where Y, U and V are the samples moved by COLOR_OFFSET.
     */
    private static final float[] COLOR_MATRIX = {
            1.164f, 1.164f, 1.164f,
            0f, -0.392f, 2.017f,
            1.596f, -0.813f, 0f,
    };

    public interface DrawListener {
        void onFrameDrawn();
    }

    private final Object mLock = new Object();
    private YuvRenderFilter mFilter;
    private final int[] mTextures = new int[3];
    private boolean mTexturesReady;
    private byte[] mFrame;
    private int mFrameWidth;
    private int mFrameHeight;
    private boolean mFrameDirty;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private boolean mVerticesDirty = true;
    /**
     * Volatile because it is set from outside the GL thread and read without the lock in
     * onDrawFrame.
     */
    private volatile boolean mDrawPreview = true;
    private DrawListener mDrawListener;

    public void setDrawListener(DrawListener listener) {
        mDrawListener = listener;
    }

    public void setDrawPreview(boolean draw) {
        mDrawPreview = draw;
    }

    /** Hands over a new I420 frame (width * height * 3 / 2 bytes); the array is kept, not copied. */
    public void setFrame(byte[] i420, int width, int height) {
        synchronized (mLock) {
            if (width != mFrameWidth || height != mFrameHeight) {
                mVerticesDirty = true;
            }
            mFrame = i420;
            mFrameWidth = width;
            mFrameHeight = height;
            mFrameDirty = true;
        }
    }

    /** Marks the current frame for upload again on the next draw. */
    public void updateDisplay() {
        synchronized (mLock) {
            mFrameDirty = mFrame != null;
        }
    }

    /** Recomputes the quad for the current frame and surface sizes on the next draw. */
    public void updateVertexBuffer() {
        synchronized (mLock) {
            mVerticesDirty = true;
        }
    }

    public void notifyDrawEvent() {
        DrawListener l = mDrawListener;
        if (l != null) {
            l.onFrameDrawn();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mFilter = new YuvRenderFilter(true);
        mFilter.init();
        GLES20.glGenTextures(3, mTextures, 0);
        for (int tex : mTextures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // The new textures hold no data yet, so the kept frame is flagged dirty and the next draw
        // uploads it again, for example after the surface was recreated.
        mTexturesReady = false;
        synchronized (mLock) {
            mFrameDirty = mFrame != null;
            mVerticesDirty = true;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        synchronized (mLock) {
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            mVerticesDirty = true;
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The clear runs first, so a hidden preview or a frame not yet uploaded shows black.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (!mDrawPreview || mFilter == null) {
            return;
        }
        synchronized (mLock) {
            if (mFrameDirty && mFrame != null) {
                upload(mFrame, mFrameWidth, mFrameHeight);
                mFrameDirty = false;
                mTexturesReady = true;
            }
            // Needs both a frame size and a surface size; until both exist, the filter keeps its
            // earlier vertices.
            if (mVerticesDirty && mFrameWidth > 0 && mSurfaceWidth > 0) {
                mFilter.setVertices(cropQuad(mFrameWidth, mFrameHeight, mSurfaceWidth, mSurfaceHeight));
                mVerticesDirty = false;
            }
        }
        // Runs outside the lock because rendering uses only GL-thread state, so producers are not
        // held up by the draw.
        if (mTexturesReady) {
            mFilter.render(mTextures, COLOR_OFFSET, COLOR_MATRIX);
        }
    }

    private void upload(byte[] frame, int w, int h) {
        int ySize = w * h;
        // Each chroma plane is a quarter of the luma plane. For 640x480, Y takes 307200 bytes, U
        // starts at 307200 and V at 384000, each 76800 bytes.
        int cSize = ySize / 4;
        // Plane rows are packed with no padding. Alignment 1 stops GL from expecting rows padded
        // to 4 bytes, such as a 90-byte chroma row.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        uploadPlane(mTextures[0], ByteBuffer.wrap(frame, 0, ySize).slice(), w, h);
        uploadPlane(mTextures[1], ByteBuffer.wrap(frame, ySize, cSize).slice(), w / 2, h / 2);
        uploadPlane(mTextures[2], ByteBuffer.wrap(frame, ySize + cSize, cSize).slice(), w / 2, h / 2);
    }

    private static void uploadPlane(int tex, ByteBuffer data, int w, int h) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0, GLES20.GL_LUMINANCE,
                GLES20.GL_UNSIGNED_BYTE, data);
    }

    /** Quad that fills the surface and overflows on one axis so the frame keeps its aspect ratio. */
    static float[] cropQuad(int frameW, int frameH, int surfaceW, int surfaceH) {
        // Stretches the quad past the -1..1 range on the axis where the frame is relatively
        // longer. For example, 640x480 (1.333) on 1080x1920 (0.5625) gives sx = 2.37 and sy = 1,
        // so the frame's sides fall outside the viewport.
        float frameAspect = (float) frameW / frameH;
        float surfaceAspect = (float) surfaceW / surfaceH;
        float sx = 1f;
        float sy = 1f;
        if (frameAspect > surfaceAspect) {
            sx = frameAspect / surfaceAspect;
        } else {
            sy = surfaceAspect / frameAspect;
        }
        return new float[]{
                -sx, -sy, 0f,
                sx, -sy, 0f,
                -sx, sy, 0f,
                sx, sy, 0f,
        };
    }

    public void release() {
        if (mFilter != null) {
            mFilter.destroy();
            mFilter = null;
        }
        // Must run on the GL thread with the context current, because the filter and the textures
        // belong to that context.
        GLES20.glDeleteTextures(3, mTextures, 0);
        mTexturesReady = false;
    }
}
