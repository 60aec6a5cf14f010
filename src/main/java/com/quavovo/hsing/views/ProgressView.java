/*
 * Draws a circular progress ring with three parts: a full-circle track, a clockwise arc from the
 * top whose angle follows the percent, and the percent text centred inside. The paints are created
 * in onFinishInflate, so setStyle and setDownloadProgress need inflation to have finished.
 * updateGeometry derives the centre, radius, arc bounds and text position from the view size. It
 * must run before the first onDraw, because arcBounds starts null. The view consumes every touch
 * event.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DimenUtil;

public class ProgressView extends View {
    /**
     * Static, so one value is shared by every ProgressView. It is subtracted from the text x
     * position only in setDownloadProgress.
     */
    public static int textOffset;
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private int trackColor = 0xff999999;
    private int progressColor;

    private int strokeWidth;
    private int centerX, centerY;
    private int radius;
    private RectF arcBounds;

    private int sweepAngle;
    private String progressText;
    private int textX, textY;
    private Context context;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, trackPaint);
        // -90 degrees starts the arc at twelve o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint);
        // Recomputed on each draw so the text stays centred as its width changes, for example from
        // "9%" to "10%".
        textX = (int) ((getWidth() - textPaint.measureText(progressText)) / 2f);
        canvas.drawText(progressText, textX, textY, textPaint);
    }

    private void initPaints() {
        progressColor = HSingApplication.getResColor(R.color.color_ff6a3e);
        // track
        trackPaint = new Paint();
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);
        // progress
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        // text
        textPaint = new Paint();
        textPaint.setColor(progressColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DimenUtil.dpToPx(getContext(), 12.68f));
        progressText = "0%";

        getViewTreeObserver()
            .addOnGlobalLayoutListener(new ProgressLayoutListener(this));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initPaints();
    }

    public void setDownloadProgress(int percent) {
        // Scales a 0 to 100 percent to degrees with integer math: 50 gives 900/5 = 180, 100 gives
        // 360, and 33 gives 594/5 = 118.
        sweepAngle = percent * 18 / 5;
        progressText = percent + "%";
        textX = (int) ((getWidth() - textPaint.measureText(progressText)) / 2f - textOffset);
        postInvalidate();
    }

    /** Same as setStyle. */
    public void setup(int strokeWidth, int trackColor, int progressColor, int textSize) {
        setStyle(strokeWidth, trackColor, progressColor, textSize);
    }

    public void setStyle(int strokeWidth, int trackColor, int progressColor,
                         int textSize) {
        this.trackColor = trackColor;
        this.progressColor = progressColor;
        // The new stroke width reaches the paints only on the next updateGeometry call.
        this.strokeWidth = strokeWidth;
        trackPaint.setColor(this.trackColor);
        progressPaint.setColor(this.progressColor);
        textPaint.setTextSize(textSize);
        postInvalidate();
    }

    final void updateGeometry() {
        // Zero means setStyle never supplied a width, so a 2dp default is used.
        if (strokeWidth == 0) {
            strokeWidth = DimenUtil.dpToPx(getContext(), 2);
        }
        progressPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStrokeWidth(strokeWidth);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // Subtracting the stroke width keeps the stroke inside the view: a width of 100 with
        // stroke 6 gives centre 50 and radius 44.
        radius = getWidth() / 2 - strokeWidth;
        arcBounds = new RectF(centerX - radius, centerY - radius,
            centerX + radius, centerY + radius);
        textX = (int) ((getWidth() - textPaint.measureText(progressText)) / 2f);
        // Places the text's vertical middle on centerY. With ascent -12 and descent 3, the text
        // box is 15 high and the baseline sits at centerY + 7.5 - 3 = centerY + 4.5.
        textY = (int) (centerY + (textPaint.descent() - textPaint.ascent()) / 2f
            - textPaint.descent());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
