/*
 * Plain mutable holder for one video frame: two byte buffers, an id, timestamps, format, size and
 * duration.
 */
package com.ralbevan.mobile.video;

public final class VideoFrame {

    public byte[] bufferA;

    public byte[] bufferB;

    public long frameId;

    /**
     * pts of the frame
     */
    public long pts;

    public long dts;

    public int format;

    public int width;

    public int height;

    public long duration;
}
