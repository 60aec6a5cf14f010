/*
 * A RelativeLayout that, after inflation, adds a full-size child at index 0 and paints a solid
 * blue pie wedge on it, its sweep set by a percent. setPercent and setReverse pass through to that
 * child. They need onFinishInflate to have run, because progressView is null before it.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class ProgressBgLayout extends RelativeLayout {
    private ProgressBgView progressView;

    public ProgressBgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Index 0 makes the wedge draw first, beneath the inflated children.
     */
    private void initProgressView() {
        progressView = new ProgressBgLayout.ProgressBgView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(progressView, 0, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initProgressView();
    }

    public void setPercent(float percent) {
        progressView.setPercent(percent);
    }

    public void setReverse(boolean reverse) {
        progressView.setReverse(reverse);
    }

    private class ProgressBgView extends View {
        private Paint arcPaint;
        private RectF arcBounds;
        private int sweepAngle;
        private int startAngle;
        private boolean reverse;

        public ProgressBgView(Context context) {
            super(context);
            initPaint();
        }

        private void initPaint() {
            arcPaint = new Paint();
            arcPaint.setColor(0xff0000ff);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawArc(arcBounds, startAngle, sweepAngle, true, arcPaint);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int size = getMeasuredWidth();
            if (arcBounds == null) {
                // The radius is half the square's diagonal, so the circle passes through the
                // corners. Size 100 gives r ≈ 70.7 and bounds from -20.7 to 120.7. The bounds use
                // only the width and are computed on the first measure only.
                float r = (float) (size * Math.sqrt(2) / 2);
                arcBounds = new RectF();
                arcBounds.left = -(r - size / 2f);
                arcBounds.top = arcBounds.left;
                arcBounds.right = arcBounds.left + r * 2;
                arcBounds.bottom = arcBounds.top + r * 2;
            }
        }

        /**
         * startAngle is recomputed only in setPercent, so a change here shows after the next
         * setPercent.
         */
        public void setReverse(boolean reverse) {
            this.reverse = reverse;
        }

        /**
         * Angles start at 3 o'clock and run clockwise. Percent 0.25 gives a sweep of 90:
         * unreversed it starts at -90 (12 o'clock) and ends at 3 o'clock; reversed it starts at
         * 180 and ends at 12 o'clock.
         */
        public void setPercent(float percent) {
            sweepAngle = (int) (percent * 360);
            startAngle = reverse ? (270 - sweepAngle) : -90;
            invalidate();
        }
    }
}
