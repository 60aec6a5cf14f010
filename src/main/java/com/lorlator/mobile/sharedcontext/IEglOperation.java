package com.lorlator.mobile.sharedcontext;

import android.view.SurfaceHolder;

/**
 * EGL work of a render thread: enter and leave the thread's context, attach the view's surface,
 * swap buffers (returning the EGL error, EGL_SUCCESS when none).
 */
public interface IEglOperation {
    void attachSurfaceToContext(SurfaceHolder surfaceHolder);

    void detachSurfaceFromContext();

    boolean isEGLSurfaceReady();

    boolean onEnterGLThread();

    void onExitGLThread();

    int onSwapGLThread();
}
