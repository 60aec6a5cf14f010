/*
 * Draws OpenGL ES 2.0 frames into a TextureView's SurfaceTexture on a dedicated RenderThread. The
 * surface listener starts that thread when the texture becomes available and stops and joins it
 * when the texture is destroyed. A size change stores the new size and flags an update. Other
 * threads pass in a GLES20ImageRender with update(), or ask for a frame through requestRender,
 * setDrawPreview, updateDisplay and updateVertexBuffer; each of these sets flags under mLock and
 * notifies it. The thread owns the EGL display, context and window surface, applies pending
 * changes, draws when asked, then waits on mLock.
 */
package com.ralbevan.mobile.videosdk;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.view.TextureView;

import com.ralbevan.mobile.util.BizLogger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class TextureViewRender {
    private static final String TAG = "TextureViewRender";

    /**
     * Monitor shared by caller threads and the render thread: it guards update, toUpdateRender and
     * requestDraw, and the render thread waits on it between frames.
     */
    final Object mLock = new Object();
    EGL10 mEgl;
    EGLDisplay mEglDisplay;
    EGLConfig mEglConfig;
    EGLContext mEglContext;
    EGLSurface mEglSurface;
    /**
     * Last size reported by the view; the next update pass hands it to onSurfaceChanged.
     */
    int mSurfaceWidth;
    int mSurfaceHeight;
    SurfaceTexture mSurface;
    /**
     * Render waiting to be picked up by the thread; it is cleared to null each time the thread
     * reads it.
     */
    GLES20ImageRender toUpdateRender;
    /**
     * Render the thread draws with. It is kept after a thread stops, so the next RenderThread
     * creates its GL state again on its first pass.
     */
    GLES20ImageRender render;
    TextureView view;
    RenderThread mRenderThread;
    boolean update;
    boolean requestDraw;
    /**
     * Kept here so a render installed later gets the same preview setting.
     */
    boolean drawPreview;

    /**
     * eglGetError reports the last EGL error on the calling thread, so this is called after each
     * EGL call; it only logs and never aborts.
     */
    private void checkEglError() {
        int error = mEgl.eglGetError();
        if (error != EGL10.EGL_SUCCESS) {
            BizLogger.error(TAG, "EGL error = 0x" + Integer.toHexString(error));
        }
    }

    /**
     * setTag lets code holding only the view reach this renderer. If the texture already exists,
     * onSurfaceTextureAvailable will not fire for it, so the thread is started here with the
     * view's current size.
     */
    TextureViewRender(TextureView textureView) {
        view = textureView;
        textureView.setTag(this);
        textureView.setSurfaceTextureListener(mSurfaceTextureListener);
        if (textureView.isAvailable()) {
            BizLogger.info(TAG, "texture already available");
            mSurface = textureView.getSurfaceTexture();
            mSurfaceWidth = textureView.getWidth();
            mSurfaceHeight = textureView.getHeight();
            if (mRenderThread != null) {
                BizLogger.warn(TAG, "previous thread not stopped");
            }
            mRenderThread = new RenderThread();
            mRenderThread.start();
        }
    }

    /**
     * The flag stays set until the thread takes it, and the thread checks it before waiting, so a
     * request made while a frame is being drawn is not lost.
     */
    void requestRender() {
        synchronized (mLock) {
            requestDraw = true;
            mLock.notify();
        }
    }

    /**
     * The value is always stored; the current render gets it at once only if one exists, otherwise
     * it is applied when a render is installed.
     */
    void setDrawPreview(boolean b) {
        drawPreview = b;
        if (render != null) {
            synchronized (mLock) {
                render.setDrawPreview(b);
                requestDraw = true;
                mLock.notify();
            }
        }
    }

    /**
     * mStopped is set and the waiting thread is woken under the lock; join then blocks until run()
     * has finished deinitGL.
     */
    void stopRunning() {
        synchronized (mLock) {
            mRenderThread.stopRunning();
            mLock.notify();
        }
        try {
            mRenderThread.join();
            mRenderThread = null;
        } catch (Exception e) {
        }
    }

    /**
     * A null newRender still sets the update flag: the thread keeps its current render and calls
     * onSurfaceChanged again, which is how size changes take effect.
     */
    void update(GLES20ImageRender newRender) {
        view.setSurfaceTextureListener(mSurfaceTextureListener);
        synchronized (mLock) {
            update = true;
            toUpdateRender = newRender;
            mLock.notify();
        }
    }

    /**
     * Runs the render's call on the calling thread while holding the lock, then asks for a redraw.
     */
    void updateDisplay() {
        if (render != null) {
            synchronized (mLock) {
                render.updateDisplay();
                requestDraw = true;
                mLock.notify();
            }
        }
    }

    void updateVertexBuffer() {
        if (render != null) {
            synchronized (mLock) {
                render.updateVertexBuffer();
                requestDraw = true;
                mLock.notify();
            }
        }
    }

    TextureView view() {
        return view;
    }

    TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            BizLogger.info(TAG, "onSurfaceTextureAvailable");
            mSurface = surface;
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            if (mRenderThread != null) {
                BizLogger.warn(TAG, "previous thread not stopped");
            }
            mRenderThread = new RenderThread();
            mRenderThread.start();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            BizLogger.info(TAG, "onSurfaceTextureSizeChanged");
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            // The update pass also sets requestDraw, so the new size gets a frame.
            update((GLES20ImageRender) null);
            requestRender();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            BizLogger.info(TAG, "onSurfaceTextureDestroyed");
            stopRunning();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    /**
     * mStarted turns true once a render has received onSurfaceCreated and onSurfaceChanged in this
     * thread's context; mStopped is set only through stopRunning.
     */
    class RenderThread extends Thread {
        boolean mStarted;
        boolean mStopped;

        /**
         * Asks for an RGBA 8888, ES 2 renderable config with no depth or stencil buffer, takes the
         * first match, and makes the context current on this thread, so every GL call must run
         * here.
         */
        private void initGL() {
            mEgl = (EGL10) EGLContext.getEGL();
            mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            checkEglError();

            int[] version = new int[2];
            mEgl.eglInitialize(mEglDisplay, version);
            checkEglError();

            // Receives the count of configs that match configSpec.
            int[] force808 = new int[1];
            EGLConfig[] configArray = new EGLConfig[1];
            int redSize = 8;
            int greenSize = 8;
            int blueSize = 8;
            int alphaSize = 8;
            int depthSize = 0;
            int stencilSize = 0;

            int renderableType = EGL14.EGL_OPENGL_ES2_BIT;

            int[] configSpec = new int[]{
                    EGL10.EGL_RENDERABLE_TYPE, renderableType,
                    EGL10.EGL_RED_SIZE, redSize,
                    EGL10.EGL_GREEN_SIZE, greenSize,
                    EGL10.EGL_BLUE_SIZE, blueSize,
                    EGL10.EGL_ALPHA_SIZE, alphaSize,
                    EGL10.EGL_DEPTH_SIZE, depthSize,
                    EGL10.EGL_STENCIL_SIZE, stencilSize,
                    EGL10.EGL_NONE
            };
            mEgl.eglChooseConfig(mEglDisplay, configSpec, configArray, 1, force808);
            mEglConfig = configArray[0];

            mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10
                    .EGL_NO_CONTEXT, new int[]{
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL10.EGL_NONE
            });
            checkEglError();
            mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, mSurface, null);
            checkEglError();
            mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
            checkEglError();
        }

        /**
         * The context is unbound before the surface and context are destroyed, and the display is
         * terminated last.
         */
        private void deinitGL() {
            mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10
                    .EGL_NO_CONTEXT);
            checkEglError();
            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
            checkEglError();
            mEgl.eglDestroyContext(mEglDisplay, mEglContext);
            checkEglError();
            mEgl.eglTerminate(mEglDisplay);
            checkEglError();
        }

        @Override
        public void run() {
            initGL();
            while (!mStopped) {
                // The first pass sets up a render supplied either through update() or kept from an
                // earlier thread. Until one is available, mStarted stays false.
                boolean doUpdate;
                GLES20ImageRender newRender;
                synchronized (mLock) {
                    doUpdate = update || !mStarted;
                    update = false;
                    newRender = toUpdateRender;
                    toUpdateRender = null;
                }
                // On a fresh thread with no render, both sides are null, so nothing is set up and,
                // with mStarted false, nothing is drawn until update() supplies one.
                if (doUpdate && (render != null || newRender != null)) {
                    BizLogger.info(TAG, "RenderThread update=" + doUpdate + " mStarted=" + mStarted
                            + " render=" + System.identityHashCode(render) + " toUpdateRender="
                            + System.identityHashCode(newRender));
                    // A different render is created in this context. The same or a null render is
                    // created again only on a thread's first pass, because its earlier GL objects
                    // belonged to another context.
                    if (render != newRender && newRender != null) {//update
                        render = newRender;
                        render.setDrawPreview(drawPreview);
                        render.onSurfaceCreated(null, mEglConfig);
                    } else {
                        if (!mStarted) {//first
                            render.setDrawPreview(drawPreview);
                            render.onSurfaceCreated(null, mEglConfig);
                        }
                    }
                    render.onSurfaceChanged(null, mSurfaceWidth, mSurfaceHeight);
                    mStarted = true;
                    // Each update pass forces one frame.
                    requestDraw = true;
                }
                boolean draw;
                synchronized (mLock) {
                    draw = requestDraw;
                    requestDraw = false;
                }
                if (draw && mStarted) {
                    render.onDrawFrame(null);
                    // The swap puts the frame on the TextureView; notifyDrawEvent runs only after
                    // it.
                    mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
                    render.notifyDrawEvent();
                }
                synchronized (mLock) {
                    try {
                        // wait for the next request unless stopped or one is already pending
                        if (!mStopped && !update && !requestDraw) {
                            mLock.wait();
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }
            // Runs on this thread because the context is current here.
            deinitGL();
        }

        void stopRunning() {
            mStopped = true;
        }
    }
}
