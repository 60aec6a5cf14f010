package com.ralbevan.mobile.videosdk;

/** Told by the effect renderer when its GL environment fails and how many frames it renders per second. */
public abstract class RenderStatusCallback {
    public abstract void envInitFailed();

    public abstract void informRenderFps(int fps);
}
