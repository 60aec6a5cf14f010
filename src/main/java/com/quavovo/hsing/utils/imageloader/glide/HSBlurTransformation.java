/*
 * Glide transformation that center-crops to the requested size, shrinks the crop by the sampling
 * factor and blurs the smaller bitmap with the given radius. On API 18 and above RenderScript blur
 * is tried first, falling back to FastBlur when it throws RSRuntimeException; older versions use
 * FastBlur directly.
 */
package com.quavovo.hsing.utils.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

public class HSBlurTransformation extends BitmapTransformation {

    /**
     * Kept for the RenderScript blur, which needs a context.
     */
    private Context context;
    private int radius;
    private int sampling;

    public HSBlurTransformation(Context context, int radius, int sampling) {
        this.context = context;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap centerCrop = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return blur(pool, centerCrop);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    private Bitmap blur(BitmapPool pool, Bitmap bitmap) {
        Bitmap out = null;
        if (bitmap == null) {
            return null;
        }

        // sampling divides each side, e.g. 400x300 with sampling 4 gives 100x75, so the result is
        // smaller than outWidth by outHeight and the radius works on the reduced image.
        int scaleWidth = bitmap.getWidth() / sampling;
        int scaleHeight = bitmap.getHeight() / sampling;

        out = pool.get(scaleWidth, scaleHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Scaling the canvas by 1/sampling draws the full-size crop into the smaller bitmap; the
        // filter flag smooths the reduction.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                RSBlur.blur(context, out, radius);
            } catch (RSRuntimeException e) {
                // FastBlur's returned bitmap replaces out, so the fallback result is what gets
                // returned.
                out = FastBlur.blur(out, radius, true);
            }

        } else {
            out = FastBlur.blur(out, radius, true);
        }

        return out;
    }
}
