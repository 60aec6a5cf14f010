/*
 * Holds one bitmap particle. update moves its bounds each frame and returns whether it is still
 * alive, and draw paints the bitmap into those bounds with an alpha that shrinks as it rises. No
 * constructor or setter here assigns fields, so bitmap, bounds, paint and random must be set
 * before either call.
 */
package com.quavovo.hsing.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Random;

public class Snowflake {

    public Bitmap bitmap;
    private float speedX, speedY;
    private RectF bounds;
    private Paint paint;
    private float alpha;
    private Random random;
    private int drift;
    private int height;
    private int rightLimit;
    private int padding;
    private long startTime;

    public void draw(Canvas canvas) {
        paint.setAlpha((int) (alpha));
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean update() {
        if(drift != 0) {
            // A nonzero drift flips sign with a 1 in 60 chance per update, which makes it wander
            // sideways. A drift of 0 stays 0.
            drift *= random.nextInt(60) == 0 ? -1 : 1;
        }
        bounds.left += drift * speedX;
        // top and bottom decrease, so the flake moves upward on the canvas.
        bounds.top -= speedY;
        bounds.right += drift * speedX;
        bounds.bottom -= speedY;
        if (bounds.width() < bitmap.getWidth()) {
            // enlarge the bounds when narrower than the bitmap
            bounds.left -= padding;
            bounds.right += padding;
            bounds.top -= padding;
            bounds.bottom += padding;
        }
        // Clamps at the left edge and sends it right with new speeds. speedX falls in [0.5, 1.5),
        // and speedY is height/255 by integer division (height 1000 gives 3) plus [0.5, 1.5).
        if (bounds.left < 0) {
            bounds.right += -bounds.left;
            bounds.left = 0;
            drift = 1;
            speedX = new Random().nextFloat() + 0.5f;
            speedY = height / 255 + new Random().nextFloat() + 0.5f;
        }
        // The same clamp applies at rightLimit, but it sends the flake left.
        if (bounds.right > rightLimit) {
            bounds.left -= bounds.right - rightLimit;
            bounds.right = rightLimit;
            drift = -1;
            speedX = new Random().nextFloat() + 0.5f;
            speedY = height / 255 + new Random().nextFloat() + 0.5f;
        }
        // Alpha is proportional to top. For example, top at height/2 gives 127.5, which draw casts
        // to 127.
        alpha = 255 * bounds.top / height;
        if (alpha < 0) {
            alpha = 0;
        }
        // Returns false once alpha reaches 0 or top goes above the canvas, which marks the flake
        // as finished.
        return !(alpha <= 0 || bounds.top < 0);
    }
}
