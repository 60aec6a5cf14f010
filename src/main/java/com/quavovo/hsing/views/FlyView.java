/*
 * Draws small icons that drift leftward from a point 96dp from the left at height baseY plus
 * offsetY. While flying is true, each onDraw spawns one particle, then draws and advances every
 * live particle once and drops those marked finished. Motion and spawning therefore happen only
 * when the view is redrawn. setFlying toggles spawning and sets the base height, and
 * onDetachedFromWindow recycles all particle bitmaps.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DensityUtils;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Random;

public class FlyView extends View {
    private ArrayList<FlyParticle> particles = new ArrayList<>();
    private final int originX = DensityUtils.dp2px(96.0F);
    private boolean flying;
    private int baseY;
    /**
     * 纵向偏移量
     */
    private float offsetY;

    public FlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlying(boolean go, int baseY) {
        this.flying = go;
        this.baseY = baseY;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (FlyParticle part : particles) {
            part.recycle();
        }
        particles.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (flying) {
            // Subtracting 10.8dp, half of the 21.6dp icon size, centres each new icon on the spawn
            // point.
            FlyParticle item = new FlyParticle(originX - DensityUtils.dp2pxFloat(10.8f), baseY + offsetY - DensityUtils.dp2pxFloat(10.8f));
            particles.add(item);
        }
        // Finished particles are collected and removed after the loop, because removing from
        // particles while iterating it would throw ConcurrentModificationException.
        ArrayList<FlyParticle> finished = new ArrayList<>();
        for (FlyParticle part : particles) {
            if (part.finished) {
                finished.add(part);
                continue;
            }
            part.draw(canvas);
        }
        particles.removeAll(finished);
        finished.clear();
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    private class FlyParticle {
        private float x;
        private float y;
        private Bitmap bitmap;
        private float speed;
        private float driftSpeed;
        private boolean goesUp;
        public boolean finished;
        private Paint paint;
        private int[] drawableIds = new int[]{R.drawable.fly_1, R.drawable.fly_2, R.drawable.fly_3, R.drawable.fly_4};

        public FlyParticle(float x, float y) {
            this.x = x;
            this.y = y;
            // Loaded synchronously at 21.6dp square from one of four drawables chosen at random.
            this.bitmap = ImageLoader.getInstance().loadImageSync("drawable://" + drawableIds[new Random().nextInt(4)], new ImageSize(DensityUtils.dp2px(21.6f), DensityUtils.dp2px(21.6f)), HSingApplication.imageOptions);

            this.goesUp = new Random().nextBoolean();
            this.speed = DensityUtils.dp2pxFloat(0.1f) + DensityUtils.dp2pxFloat(new Random().nextFloat());
            this.driftSpeed = DensityUtils.dp2pxFloat(new Random().nextFloat() * 2f);
            // Rising particles move left at 0.1 to 1.1dp per draw and up by under 2dp. Falling
            // ones move left at 0.1 to 2.1dp and down by a fifth of that plus under 1dp.
            if (!goesUp) {
                this.speed = DensityUtils.dp2pxFloat(0.1f) + DensityUtils.dp2pxFloat(new Random().nextFloat() * 2);
                this.driftSpeed = speed / 5f + DensityUtils.dp2pxFloat(new Random().nextFloat());
            }
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setAntiAlias(true);
            finished = false;
        }

        public void draw(Canvas canvas) {
            // A particle ends once it is more than its own size past the left or top edge; falling
            // ones can only end through x.
            if (x < -DensityUtils.dp2pxFloat(21.67f) || y < -DensityUtils.dp2pxFloat(21.67f)) {
                finished = true;
            } else if (bitmap != null) {
                canvas.drawBitmap(bitmap, x, y, paint);
                x -= speed;
                if (goesUp) {
                    y -= driftSpeed;
                } else {
                    y += driftSpeed;
                }
                // Horizontal speed grows 5% per draw, e.g. 2px becomes 2.1, then 2.205, so
                // leftward motion accelerates.
                speed *= 1.05;
            }
        }

        public void recycle() {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
