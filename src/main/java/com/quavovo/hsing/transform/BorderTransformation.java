/*
 * A Glide transformation that redraws the source bitmap at its own size into a pooled ARGB_8888
 * bitmap, clipped to a rounded rectangle through a bitmap shader, then strokes a border inside the
 * edge when borderWidth is positive. A single key string made from all three parameters drives
 * equals, hashCode and the disk-cache key, so Glide's caches treat transformations with the same
 * settings as interchangeable.
 */
package com.quavovo.hsing.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.BitmapTransformation;

/**
 * Glide transformation: the picture with rounded corners (radius px, 0 for square ones) and a
 * border of borderWidth px in borderColor along its edge.
 */
public class BorderTransformation extends BitmapTransformation {
    private final int radius;
    private final int borderWidth;
    private final int borderColor;
    private final String key;

    public BorderTransformation(int radius, int borderWidth, int borderColor) {
        this.radius = radius;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        // Example: radius 8, borderWidth 2, color -1 give "...BorderTransformation8-2--1"; each
        // parameter changes the key, so different styles never share a cache entry.
        this.key = BorderTransformation.class.getName() + radius + "-" + borderWidth + "-" + borderColor;
    }

    @Override
    protected Bitmap transform(Context context, BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the input's size; outWidth and outHeight are not used.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Pixels outside the rounded corners stay transparent, so the result has to keep its alpha
        // channel.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF rect = new RectF(0, 0, width, height);
        // The rectangle matches the bitmap exactly, so the shader maps the image one to one and
        // CLAMP is only reached at the edges.
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            // The stroke is centred on its path, so the path is pulled in by half the width.
            float half = borderWidth / 2f;
            // Example: width 100 and borderWidth 4 give half 2, so the path runs from 2 to 98 and
            // the stroke covers 0 to 100, fully inside the bitmap.
            canvas.drawRoundRect(new RectF(half, half, width - half, height - half), radius, radius, border);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BorderTransformation && ((BorderTransformation) o).key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(key.getBytes(Key.CHARSET));
    }
}
