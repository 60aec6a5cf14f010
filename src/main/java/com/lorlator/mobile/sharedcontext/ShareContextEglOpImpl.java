package com.lorlator.mobile.sharedcontext;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;

/**
 * EGL operation on a context shared with the app's other GL work (ContextManager): entering the
 * thread creates the shared context, attaching creates a surface for the view on it, swapping
 * swaps that surface. Entering fails when sharing is not supported, and EglOperationProxy then
 * falls back to an exclusive context.
 */
public class ShareContextEglOpImpl implements IEglOperation {
    private final boolean isTextureView;
    private final IEglCallback callback;
    private long context;
    private long surface;

    public ShareContextEglOpImpl(boolean isTextureView, IEglCallback callback) {
        this.isTextureView = isTextureView;
        this.callback = callback;
    }

    @Override
    public void attachSurfaceToContext(SurfaceHolder surfaceHolder) {
        if (context == 0) {
            return;
        }
        Object window = isTextureView && callback.getSurfaceTexture() != null
                ? callback.getSurfaceTexture() : surfaceHolder.getSurface();
        surface = ContextManager.createEGLSurface(context, window);
        if (surface != 0) {
            ContextManager.makeCurrent(context);
        }
    }

    @Override
    public void detachSurfaceFromContext() {
        if (surface != 0) {
            ContextManager.destroyEGLSurface(surface);
            surface = 0;
        }
    }

    @Override
    public boolean isEGLSurfaceReady() {
        return surface != 0;
    }

    @Override
    public boolean onEnterGLThread() {
        context = ContextManager.createSharedContext();
        return context != 0;
    }

    @Override
    public void onExitGLThread() {
        detachSurfaceFromContext();
        if (context != 0) {
            ContextManager.releaseSharedContext(context);
            context = 0;
        }
    }

    @Override
    public int onSwapGLThread() {
        return surface != 0 ? ContextManager.swapBuffer(surface) : EGL10.EGL_BAD_SURFACE;
    }
}
