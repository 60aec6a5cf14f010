/*
 * The calls a render thread makes on its EGL helper: entering and leaving the GL thread, attaching
 * and detaching the view's surface, swapping, passing a SurfaceTexture and posting work onto that
 * thread.
 */
package com.lorlator.mobile.sharedcontext;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

/**
 * What a render thread asks of its EGL helper.
 */
public interface IEglHelper {
    void queueEvent(Runnable runnable);

    void attachSurfaceToContext(SurfaceHolder holder);

    void detachSurfaceFromContext();

    boolean isEGLSurfaceReady();

    boolean isGLES30Enabled();

    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    void enterGLThread();

    void exitGLThread();

    void onSwapGLThread();

    void onAttachSurface();

    void onDetachSurface();
}
