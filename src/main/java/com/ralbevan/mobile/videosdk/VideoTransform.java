package com.ralbevan.mobile.videosdk;

/**
 * Pixel layout conversions for 4:2:0 frames, done in plain Java.
 *
 * Planar layouts: I420 / YUV420P is Y plane, U plane, V plane; YV12 is Y, V, U (the 180° flip
 * treats both the same, plane by plane). NV21 is Y plane followed by interleaved V,U pairs. Frame
 * size is width * height * 3 / 2; width and height are even.
 */
public final class VideoTransform {
    private VideoTransform() {
    }

    /** Rotates a planar 4:2:0 frame by 180° in place (each plane reversed). */
    public static void upsideDownYv12(byte[] data, int width, int height) {
        int ySize = width * height;
        int cSize = ySize / 4;
        reverse(data, 0, ySize);
        reverse(data, ySize, cSize);
        reverse(data, ySize + cSize, cSize);
    }

    private static void reverse(byte[] data, int offset, int len) {
        int i = offset;
        int j = offset + len - 1;
        while (i < j) {
            byte t = data[i];
            data[i] = data[j];
            data[j] = t;
            i++;
            j--;
        }
    }

    /** I420 to NV21 in place: the U and V planes become interleaved V,U pairs. */
    public static void convert420ptoNv21(byte[] data, int width, int height) {
        int ySize = width * height;
        int cSize = ySize / 4;
        byte[] chroma = new byte[cSize * 2];
        for (int i = 0; i < cSize; i++) {
            chroma[2 * i] = data[ySize + cSize + i];      // V
            chroma[2 * i + 1] = data[ySize + i];          // U
        }
        System.arraycopy(chroma, 0, data, ySize, cSize * 2);
    }

    /** NV21 to I420 in place: interleaved V,U pairs become a U plane followed by a V plane. */
    public static void convertNv21toYuv420p(byte[] data, int width, int height) {
        int ySize = width * height;
        int cSize = ySize / 4;
        byte[] chroma = new byte[cSize * 2];
        for (int i = 0; i < cSize; i++) {
            chroma[i] = data[ySize + 2 * i + 1];          // U
            chroma[cSize + i] = data[ySize + 2 * i];      // V
        }
        System.arraycopy(chroma, 0, data, ySize, cSize * 2);
    }

    /**
     * RGBA (4 bytes per pixel) to I420 into dst. colorStandard 709 uses BT.709 coefficients, any
     * other value BT.601. fullRange selects 0-255 luma instead of 16-235 video range. Chroma is the
     * average of each 2x2 block.
     */
    public static void convertRGBAto420p(byte[] dst, byte[] rgba, int width, int height, boolean fullRange,
            int colorStandard) {
        double kr = colorStandard == 709 ? 0.2126 : 0.299;
        double kb = colorStandard == 709 ? 0.0722 : 0.114;
        double kg = 1.0 - kr - kb;
        double yScale = fullRange ? 1.0 : 219.0 / 255.0;
        double yOffset = fullRange ? 0 : 16;
        double cScale = fullRange ? 1.0 : 224.0 / 255.0;
        int ySize = width * height;
        int cw = width / 2;
        int uBase = ySize;
        int vBase = ySize + ySize / 4;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = (y * width + x) * 4;
                double r = rgba[p] & 0xFF;
                double g = rgba[p + 1] & 0xFF;
                double b = rgba[p + 2] & 0xFF;
                double luma = kr * r + kg * g + kb * b;
                dst[y * width + x] = (byte) clamp(luma * yScale + yOffset);
            }
        }
        for (int cy = 0; cy < height / 2; cy++) {
            for (int cx = 0; cx < cw; cx++) {
                double r = 0;
                double g = 0;
                double b = 0;
                for (int dy = 0; dy < 2; dy++) {
                    for (int dx = 0; dx < 2; dx++) {
                        int p = ((cy * 2 + dy) * width + cx * 2 + dx) * 4;
                        r += rgba[p] & 0xFF;
                        g += rgba[p + 1] & 0xFF;
                        b += rgba[p + 2] & 0xFF;
                    }
                }
                r /= 4;
                g /= 4;
                b /= 4;
                double luma = kr * r + kg * g + kb * b;
                double u = (b - luma) / (2 * (1 - kb));
                double v = (r - luma) / (2 * (1 - kr));
                dst[uBase + cy * cw + cx] = (byte) clamp(u * cScale + 128);
                dst[vBase + cy * cw + cx] = (byte) clamp(v * cScale + 128);
            }
        }
    }

    private static int clamp(double v) {
        int i = (int) Math.round(v);
        return i < 0 ? 0 : (i > 255 ? 255 : i);
    }
}
