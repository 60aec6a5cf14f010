/*
 * Dims the view with a translucent layer and cuts a rounded transparent hole in it, letting a
 * press inside the hole through and consuming all other touches. The view starts hidden; setHole
 * stores the hole, redraws and shows it. onDraw and onTouchEvent both read holeRect, and its
 * coordinates are compared with raw screen touch positions.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DensityUtils;

public final class HollowOutView extends View {
    private final Paint paint = new Paint();
    private Callback callback;
    private final PorterDuffXfermode clearMode;
    private float cornerRadius;
    private RectF holeRect;

    public interface Callback {
        void onHoleClick();
    }

    public HollowOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        // Hidden until setHole or show is called.
        setVisibility(GONE);
    }

    public final void show() {
        setVisibility(VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing into a separate layer lets the CLEAR paint erase only the dim colour, so
        // whatever lies under this view shows through the hole.
        int i = canvas.saveLayer(0.0f, 0.0f, (float) getMeasuredWidth(), (float) getMeasuredHeight(), null, 31);
        canvas.drawColor(HSingApplication.getResColor(R.color.black_60));
        paint.setXfermode(clearMode);
        RectF rectF = holeRect;
        if (rectF != null) {
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        }
        paint.setXfermode(null);
        canvas.restoreToCount(i);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only action 0 is tested, and the edges count as outside because every comparison is
        // strict.
        if (event.getAction() == 0) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            RectF rectF = holeRect;
            if (rectF != null) {
                if (rawX > rectF.left) {
                    rectF = holeRect;
                    if (rawX < rectF.right) {
                        rectF = holeRect;
                        if (rawY > rectF.top) {
                            rectF = holeRect;
                            if (rawY < rectF.bottom) {
                                Callback callback2 = callback;
                                if (callback2 != null) {
                                    callback2.onHoleClick();
                                }
                                // Returning false leaves the press unconsumed, so it can reach
                                // views below the hole; the callback runs first.
                                return false;
                            }
                        }
                    }
                }
            }
        }
        // Every other event is consumed, so content outside the hole cannot be touched.
        return true;
    }

    public void setCallback(Callback callback2) {
        callback = callback2;
    }

    public final void setHole(float left, float top, float right, float bottom, float cornerRadius) {
        if (AppUrls.isGosingVariantChecked()) {
            // When the check is true the hole is mirrored across the screen width, e.g. width 1080
            // with left 100 and right 300 gives a hole from 780 to 980.
            holeRect = new RectF(((float) DensityUtils.getScreenWidth()) - right, top, ((float) DensityUtils.getScreenWidth()) - left, bottom);
        } else {
            holeRect = new RectF(left, top, right, bottom);
        }
        this.cornerRadius = cornerRadius;
        invalidate();
        show();
    }
}
