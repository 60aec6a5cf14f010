/*
 * Glide transformation that crops a bitmap to its centered square, paints it as a filled circle
 * and strokes a border ring of the given width and color on top. The key string built from class
 * name, width and color feeds hashCode and the disk cache key, so images with different borders
 * are cached separately.
 */
package com.quavovo.hsing.utils.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.BitmapTransformation;

/**
 * 圆形带边框glide图片变换
 */
public class CircleBorderTransformation extends BitmapTransformation {

    private final float borderWidth;
    private final Paint borderPaint;

    /**
     * Identifies this configuration, e.g. width 2.0 and color -1 append "2.0-1" to the class name.
     */
    private final String key;//hashCode

    public CircleBorderTransformation(float width, int borderColor) {
        borderWidth = width;
        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setDither(true);

        key = CircleBorderTransformation.class.getName() + borderWidth + borderColor;
    }

    @Override
    protected Bitmap transform(Context context, BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; the result is always a square as wide as the
        // source's shorter side.
        return cropToCircle(pool, toTransform);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CircleBorderTransformation)) {
            return false;
        }
        CircleBorderTransformation other = (CircleBorderTransformation) o;
        return Float.compare(borderWidth, other.borderWidth) == 0
                && borderPaint.getColor() == other.borderPaint.getColor();
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    private Bitmap cropToCircle(BitmapPool pool, Bitmap bitmap) {

        // Uses the shorter side, e.g. a 200x100 bitmap gives diameter 100 and a crop starting at x
        // 50, y 0.
        int diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());

        final Bitmap squaredBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - diameter) / 2,
                (bitmap.getHeight() - diameter) / 2, diameter, diameter);

        // Reuses a pooled bitmap of this size when one is available; ARGB_8888 keeps the corners
        // outside the circle transparent.
        Bitmap circleBitmap = pool.get(diameter, diameter, Bitmap.Config.ARGB_8888);
        if (circleBitmap == null) {
            circleBitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        }

        final Canvas canvas = new Canvas(circleBitmap);
        final Paint paint = new Paint();
        paint.setShader(new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        float radius = diameter / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        // A stroke straddles its path, so shrinking the radius by half the width keeps the whole
        // ring inside the bitmap, e.g. diameter 100 and width 4 draw at radius 48, covering 46 to
        // 50.
        canvas.drawCircle(radius, radius, radius - borderWidth / 2.0f, borderPaint);
        return circleBitmap;
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(key.getBytes(Key.CHARSET));
    }
}
