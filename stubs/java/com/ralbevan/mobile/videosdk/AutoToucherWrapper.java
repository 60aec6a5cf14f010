package com.ralbevan.mobile.videosdk;

import java.nio.ByteBuffer;

/**
 * Stand-in for the native picture library of the beauty filter (AutoToucher): black-frame check,
 * 90/270 degree rotation, skin smoothing and YUV to RGBA, done with plain arithmetic on planar
 * 4:2:0 frames (Y plane, then two chroma planes of a quarter its size each; width and height even).
 */
public final class AutoToucherWrapper {
    /** Luma differences from the neighbourhood at or above this are edges, which smoothing keeps. */
    private static final int EDGE = 32;

    private AutoToucherWrapper() {
    }

    /** True when at least ratio (0..1) of the luma samples lie below threshold. */
    public static boolean IsBlackFrame(byte[] frame, int width, int height, int threshold, float ratio) {
        int pixels = width * height;
        if (frame == null || pixels <= 0 || frame.length < pixels) {
            return false;
        }
        int dark = 0;
        for (int i = 0; i < pixels; i++) {
            if ((frame[i] & 0xFF) < threshold) {
                dark++;
            }
        }
        return dark >= ratio * pixels;
    }

    /** Turns src (width x height) a quarter clockwise into dst, which comes out height x width. */
    public static void bigo_rotate90(byte[] dst, byte[] src, int width, int height) {
        rotate(dst, src, width, height, true);
    }

    /** Turns src (width x height) a quarter anticlockwise into dst; undoes bigo_rotate90. */
    public static void bigo_rotate270(byte[] dst, byte[] src, int width, int height) {
        rotate(dst, src, width, height, false);
    }

    private static void rotate(byte[] dst, byte[] src, int width, int height, boolean clockwise) {
        int ySize = width * height;
        int cSize = ySize / 4;
        rotatePlane(dst, src, 0, width, height, clockwise);
        rotatePlane(dst, src, ySize, width / 2, height / 2, clockwise);
        rotatePlane(dst, src, ySize + cSize, width / 2, height / 2, clockwise);
    }

    private static void rotatePlane(byte[] dst, byte[] src, int offset, int w, int h, boolean clockwise) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int to = clockwise ? x * h + (h - 1 - y) : (w - 1 - x) * h + y;
                dst[offset + to] = src[offset + y * w + x];
            }
        }
    }

    /**
     * Smooths the skin in place: each luma sample moves toward the mean of the square of the given
     * radius around it, by |strength| percent (strength -100..100, 0 leaves the frame as it is),
     * less the more it differs from that mean, so edges stay sharp. Chroma is left alone.
     */
    public static void bigo_touchimageWithStrength(byte[] frame, int width, int height, int radius, int strength) {
        int amount = Math.min(Math.abs(strength), 100);
        if (frame == null || amount == 0 || radius <= 0 || width <= 0 || height <= 0
                || frame.length < width * height) {
            return;
        }
        // Summed-area table of the luma plane, one row and column larger than the picture.
        int w1 = width + 1;
        int[] sum = new int[w1 * (height + 1)];
        for (int y = 0; y < height; y++) {
            int row = 0;
            for (int x = 0; x < width; x++) {
                row += frame[y * width + x] & 0xFF;
                sum[(y + 1) * w1 + x + 1] = sum[y * w1 + x + 1] + row;
            }
        }
        for (int y = 0; y < height; y++) {
            int y0 = Math.max(0, y - radius);
            int y1 = Math.min(height, y + radius + 1);
            for (int x = 0; x < width; x++) {
                int x0 = Math.max(0, x - radius);
                int x1 = Math.min(width, x + radius + 1);
                int total = sum[y1 * w1 + x1] - sum[y0 * w1 + x1] - sum[y1 * w1 + x0] + sum[y0 * w1 + x0];
                int mean = total / ((y1 - y0) * (x1 - x0));
                int luma = frame[y * width + x] & 0xFF;
                int diff = mean - luma;
                int weight = amount * Math.max(0, EDGE - Math.abs(diff)) / EDGE;
                frame[y * width + x] = (byte) (luma + diff * weight / 100);
            }
        }
    }

    /**
     * I420 to RGBA (4 bytes a pixel, alpha 255) into out from index 0, the inverse of
     * VideoTransform.convertRGBAto420p: colorStandard 709 uses BT.709 coefficients, any other value
     * BT.601; fullRange nonzero reads 0-255 luma instead of 16-235 video range.
     */
    public static void bigo_yuv420ToRgba(ByteBuffer out, byte[] yuv, int width, int height, int fullRange,
            int colorStandard) {
        double kr = colorStandard == 709 ? 0.2126 : 0.299;
        double kb = colorStandard == 709 ? 0.0722 : 0.114;
        double kg = 1.0 - kr - kb;
        double yScale = fullRange != 0 ? 1.0 : 255.0 / 219.0;
        double yOffset = fullRange != 0 ? 0 : 16;
        double cScale = fullRange != 0 ? 1.0 : 255.0 / 224.0;
        int ySize = width * height;
        int cw = width / 2;
        int vBase = ySize + ySize / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = (y / 2) * cw + x / 2;
                double luma = ((yuv[y * width + x] & 0xFF) - yOffset) * yScale;
                double u = ((yuv[ySize + c] & 0xFF) - 128) * cScale;
                double v = ((yuv[vBase + c] & 0xFF) - 128) * cScale;
                double r = luma + 2 * (1 - kr) * v;
                double b = luma + 2 * (1 - kb) * u;
                double g = (luma - kr * r - kb * b) / kg;
                int p = (y * width + x) * 4;
                out.put(p, (byte) clamp(r));
                out.put(p + 1, (byte) clamp(g));
                out.put(p + 2, (byte) clamp(b));
                out.put(p + 3, (byte) 0xFF);
            }
        }
    }

    private static int clamp(double v) {
        int i = (int) Math.round(v);
        return i < 0 ? 0 : (i > 255 ? 255 : i);
    }
}
