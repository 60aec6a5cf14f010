package com.lorlator.mobile.sharedcontext;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;

/**
 * EGL operation on the helper's own context: entering the thread sets the context up, attaching
 * makes a window surface current on it, leaving tears it down. The helper swaps that surface
 * itself.
 */
public class ExclusiveContextEglOpImpl implements IEglOperation {
    private final boolean isTextureView;
    private final IEglCallback callback;
    private boolean surfaceReady;

    public ExclusiveContextEglOpImpl(boolean isTextureView, IEglCallback callback) {
        this.isTextureView = isTextureView;
        this.callback = callback;
    }

    @Override
    public void attachSurfaceToContext(SurfaceHolder surfaceHolder) {
        surfaceReady = callback.attachExclusiveWindow(surfaceHolder);
    }

    @Override
    public void detachSurfaceFromContext() {
        callback.detachExclusiveWindow();
        surfaceReady = false;
    }

    @Override
    public boolean isEGLSurfaceReady() {
        return surfaceReady;
    }

    @Override
    public boolean onEnterGLThread() {
        callback.initExclusiveWindowContext(isTextureView ? callback.getSurfaceTexture() : null);
        return true;
    }

    @Override
    public void onExitGLThread() {
        surfaceReady = false;
        callback.deinitExclusiveWindowContext();
    }

    @Override
    public int onSwapGLThread() {
        return EGL10.EGL_SUCCESS;
    }
}
