/*
 * Produces blurred and colour-inverted versions of a bitmap without touching the source. The blur
 * works on an RGB_565 copy, and the inversion writes into a bitmap taken from the shared pool.
 * Either method returns null when an exception reaches its outer catch.
 */
package com.quavovo.hsing.imagehelper;

import android.graphics.Bitmap;
import android.os.Build;

import com.quavovo.hsing.HSingApplication;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

public final class BitmapEffects {
    private static byte[] buffer = new byte[4147200];

    public static final Bitmap blurBitmap(Bitmap source) {
        Bitmap result = null;
        try {
            Bitmap bmp = source.copy(Bitmap.Config.RGB_565, true);
            // Below API 18 the software blur runs directly. From 18 on, RenderScript blurs bmp in
            // place with radius 25, so bmp itself is returned.
            if (Build.VERSION.SDK_INT < 18) {
                result = FastBlur.blur(bmp, 25, true);
                return result;
            } else {
                try {
                    RSBlur.blur(HSingApplication.getContext(), bmp, 25);
                    result = bmp;
                    return result;
                } catch (Throwable t) {
                    // RenderScript unavailable, fall back to the software blur
                    result = FastBlur.blur(bmp, 25, true);
                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    public static final Bitmap invertBitmap(Bitmap source) {
        Bitmap result;
        try {
            // The pooled bitmap is ARGB_8888 at the source size, and it is returned as is, not
            // handed back to the pool here.
            Bitmap bmp = BitmapPoolHolder.companion.obtain(source.getWidth(), source.getHeight());
            int size = source.getWidth() * source.getHeight();
            int[] pixels = new int[size];
            source.getPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());

            // For example, pixel 0x80102030 becomes 0xFFEFDFCF: each channel becomes 255 minus
            // itself and the original alpha is dropped.
            for(int i = 0; i < size; ++i) {
                // invert each color channel, force full opacity
                pixels[i] = (255 - ((pixels[i] & 0xff0000) >> 16)) << 16 | 0xff000000
                        | (255 - ((pixels[i] & 0xff00) >> 8)) << 8 | (255 - (pixels[i] & 0xff));
            }

            bmp.setPixels(pixels, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());
            result = bmp;
        } catch (Exception e) {
            return null;
        }

        return result;
    }
}
