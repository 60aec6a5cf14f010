package com.lorlator.mobile.sharedcontext;

/**
 * The render thread an EGL helper belongs to.
 */
public interface IRenderThreadCallback {
    void queueEvent(Runnable runnable);
}
