package com.ralbevan.mobile.videosdk;

/**
 * Describes a custom-captured frame handed to the video engine: pixel format, size, row stride,
 * rotation in degrees and whether it must be mirrored.
 */
public final class AestronVideoFrameParam {
    public static final int FORMAT_I420 = 1;
    public static final int FORMAT_NV21 = 2;
    public static final int FORMAT_RGBA = 3;

    public int format;
    public int width;
    public int height;
    public int stride;
    public int rotation;
    public boolean mirror;

    public AestronVideoFrameParam() {
    }

    public AestronVideoFrameParam(int format, int width, int height, int stride, int rotation, boolean mirror) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.stride = stride;
        this.rotation = rotation;
        this.mirror = mirror;
    }

    @Override
    public String toString() {
        return "AestronVideoFrameParam{format=" + format + ", " + width + "x" + height + ", stride=" + stride
                + ", rotation=" + rotation + ", mirror=" + mirror + "}";
    }
}
