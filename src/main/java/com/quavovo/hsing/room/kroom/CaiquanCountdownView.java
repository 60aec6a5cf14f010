/*
 * Circular countdown indicator: an arc whose sweep shrinks with the seconds left, a filled inner
 * circle, and the rounded-up seconds as centered text. setCountdown updates this state and
 * redraws; clear blanks it and hides the view. Drawing bounds are fixed at the first measured
 * size.
 */
package com.quavovo.hsing.room.kroom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.utils.StringUtils;

public class CaiquanCountdownView extends View {
    private final Paint arcPaint;
    private final Paint circlePaint;
    private final Paint textPaint;

    private final RectF bounds;
    private int strokeWidth;

    private String text;
    private float sweepAngle;

    public CaiquanCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint = new Paint();
        circlePaint = new Paint();
        textPaint = new Paint();
        bounds = new RectF();
        strokeWidth = DensityUtils.dp2px(1.67F);
        text = "";
        sweepAngle = 360.0F;
    }

    /**
     * Called from onFinishInflate, so colors, stroke and text size are applied when the view is
     * inflated from a layout.
     */
    private void initPaints() {
        arcPaint.setColor(Color.parseColor("#3B4FB1"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);

        circlePaint.setColor(Color.parseColor("#59000000"));

        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setTextSize(DensityUtils.sp2px(15F));
        textPaint.setFakeBoldText(true);
    }

    public final void setCountdown(float secondsLeft) {
        // The sweep assumes a 30-second total: 15 s left gives 180 degrees and 30 s a full circle.
        // The text rounds up, so 14.2 s shows 15.
        sweepAngle = (secondsLeft / 30) * 360;
        text = StringUtils.format(HSingApplication.getResString(R.string.second_d), (int) Math.ceil(secondsLeft));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until onMeasure has filled the bounds.
        if (bounds.width() == 0.0F)
            return;

        // -90 starts the arc at the top, and a positive sweep runs clockwise.
        float startAngle = -90F;
        boolean useCenter = false;
        canvas.drawArc(bounds, startAngle, sweepAngle, useCenter, arcPaint);

        float cx = bounds.centerX();
        float cy = bounds.centerY();
        // The inner circle is inset by 3dp plus the stroke width so it stays inside the ring.
        float radius = bounds.width() / 2 - DensityUtils.dp2px(3.0F) - (float) strokeWidth;
        canvas.drawCircle(cx, cy, radius, circlePaint);

        float textWidth = textPaint.measureText(text);
        // The baseline is centerY plus half the text height minus the descent, which centers the
        // glyphs vertically. The x value centers the text because the bounds start at 0.
        canvas.drawText(
                text,
                (bounds.width() - textWidth) / 2,
                bounds.centerY() + (textPaint.descent() - textPaint.ascent()) / 2 - textPaint.descent(),
                textPaint
        );
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Bounds are set only while still empty, so later measures with a different size do not
        // move the drawing.
        if (bounds.width() == 0.0F) {
            bounds.left = 0.0F;
            bounds.right = (float) getMeasuredWidth();
            bounds.top = 0.0F;
            bounds.bottom = (float) getMeasuredHeight();
        }
    }

    public final void clear() {
        text = "";
        sweepAngle = 0F;
        invalidate();
        setVisibility(View.GONE);
    }
}
