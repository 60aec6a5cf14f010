package com.quavovo.hsing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Composes an announcement background: a picture drawn into a given rectangle of a background
 * bitmap.
 */
public class AnnouncementBitmapUtils {

    /**
     * Draws background (or, when it is null, the bgResId drawable) at bgWidth x bgHeight and the
     * picture at (left, top) in a width x height box; picWidth x picHeight is the part of the
     * picture that is drawn.
     */
    public static Bitmap composeBitmap(Context context, Bitmap background, Bitmap picture, int bgResId,
                                       int bgWidth, int bgHeight, int left, int top, int width, int height,
                                       int picWidth, int picHeight) {
        if (background == null) {
            background = BitmapFactory.decodeResource(context.getResources(), bgResId);
        }
        Bitmap result = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, bgWidth, bgHeight), paint);
        }
        if (picture != null) {
            canvas.drawBitmap(picture, new Rect(0, 0, picWidth, picHeight),
                    new Rect(left, top, left + width, top + height), paint);
        }
        return result;
    }

    public static Bitmap overlayBitmap(Context context, Bitmap background, Bitmap picture, int bgResId,
                                       int bgWidth, int bgHeight, int left, int top, int width, int height,
                                       int picWidth, int picHeight) {
        return composeBitmap(context, background, picture, bgResId, bgWidth, bgHeight, left, top, width, height,
                picWidth, picHeight);
    }
}
