package com.ralbevan.mobile.videosdk.render;

/**
 * One camera frame travelling between the beautify worker and the effect render (see
 * BIGOBeautify's three-buffer hand-off). data is I420, width x height.
 */
public final class FrameInfo {
    public byte[] data;
    public int width;
    public int height;
    public int frameCounter;
    public long timestampPass2Encoder;
    /** Filled since the last pull. */
    public boolean isNew;
    /** The render dropped this frame. */
    public boolean isSkipped;
    public boolean needMirror;
    public boolean needSmoothTouched;
    /** Set on the frame where the effect render switched on or off. */
    public boolean changeRenderAndCpu;
    /** Tells a waiting consumer that no more frames follow. */
    public boolean endSignal;

    public FrameInfo() {
    }

    /** Back to the empty state; the data buffer is dropped. */
    public void clear() {
        data = null;
        width = 0;
        height = 0;
        frameCounter = 0;
        timestampPass2Encoder = 0L;
        isNew = false;
        isSkipped = false;
        needMirror = false;
        needSmoothTouched = false;
        changeRenderAndCpu = false;
        endSignal = false;
    }
}
