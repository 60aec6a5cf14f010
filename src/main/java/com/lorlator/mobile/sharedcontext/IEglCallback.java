package com.lorlator.mobile.sharedcontext;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

/**
 * The helper's own EGL context, used by an operation that does not share the app's context.
 */
public interface IEglCallback {
    void initExclusiveWindowContext(SurfaceTexture surfaceTexture);

    void deinitExclusiveWindowContext();

    boolean attachExclusiveWindow(SurfaceHolder holder);

    void detachExclusiveWindow();

    SurfaceTexture getSurfaceTexture();

    boolean isExclusiveContext();

    boolean isReserveContext();
}
