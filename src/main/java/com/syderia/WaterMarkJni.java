package com.syderia;

/**
 * Pixel work of the watermarking: alpha blending in plain Java.
 */
public final class WaterMarkJni {
    private WaterMarkJni() {
    }

    /**
     * Draws the ARGB image src (srcWidth x srcHeight) over the top-left corner of the ARGB frame
     * dst (dstWidth x dstHeight), blending by src's alpha; the part that does not fit is cut off.
     */
    public static void mergeARGB1toARGB2(int[] src, int srcWidth, int srcHeight, int[] dst,
            int dstWidth, int dstHeight) {
        int width = Math.min(srcWidth, dstWidth);
        int height = Math.min(srcHeight, dstHeight);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int s = src[y * srcWidth + x];
                int a = s >>> 24;
                if (a == 0) {
                    continue;
                }
                int i = y * dstWidth + x;
                if (a == 255) {
                    dst[i] = s;
                    continue;
                }
                int d = dst[i];
                int r = blend((s >> 16) & 0xff, (d >> 16) & 0xff, a);
                int g = blend((s >> 8) & 0xff, (d >> 8) & 0xff, a);
                int b = blend(s & 0xff, d & 0xff, a);
                dst[i] = (d & 0xff000000) | (r << 16) | (g << 8) | b;
            }
        }
    }

    private static int blend(int src, int dst, int alpha) {
        return (src * alpha + dst * (255 - alpha)) / 255;
    }
}
