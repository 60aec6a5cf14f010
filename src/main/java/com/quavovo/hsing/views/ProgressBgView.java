/*
 * Draws an orange rounded square with a pie wedge erased from it, so the orange that remains grows
 * with a percent. initPaints runs only from onFinishInflate, so the view has to come from layout
 * inflation before it draws. onMeasure then sizes the square and its circumscribing circle from
 * the width, and setPercent sets the erased wedge's angles.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DensityUtils;

public class ProgressBgView extends View {
    private Paint arcPaint;
    private Paint bgPaint;
    private PorterDuffXfermode xfermode;
    private RectF arcBounds;
    private RectF bgBounds;
    private int sweepAngle;
    private int startAngle;
    private int cornerRadius;

    private boolean reverse;

    public ProgressBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initPaints() {
        // The software layer type makes the saveLayer and DST_OUT compositing in onDraw run in
        // software for this view.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(0xffffffff);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(R.color.orange));

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        cornerRadius = DensityUtils.dpToPx(4.0F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layer spans arcBounds' width and height from the origin, enough to hold the rounded
        // square.
        canvas.saveLayer(0, 0, arcBounds.width(), arcBounds.height(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bgBounds, cornerRadius, cornerRadius, bgPaint);
        arcPaint.setXfermode(xfermode);
        // DST_OUT erases the orange wherever the opaque wedge lands; the wedge's colour does not
        // matter, only its alpha.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, true, arcPaint);
        arcPaint.setXfermode(null);
        canvas.restore();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = getMeasuredWidth();
        if (arcBounds == null) {
            // The same circumscribing circle as in ProgressBgLayout: size 100 gives r ≈ 70.7, so
            // the wedge reaches the square's corners.
            float r = (float) (size * Math.sqrt(2) / 2);
            arcBounds = new RectF();
            arcBounds.left = -(r - size / 2f);
            arcBounds.top = arcBounds.left;
            arcBounds.right = arcBounds.left + r * 2;
            arcBounds.bottom = arcBounds.top + r * 2;
        }
        if (bgBounds == null) {
            bgBounds = new RectF();
            bgBounds.left = 0;
            bgBounds.top = 0;
            bgBounds.right = bgBounds.left + size;
            bgBounds.bottom = bgBounds.top + size;
        }
    }

    public void setPercent(float percent) {
        // The sweep is the erased part. Percent 0.25 erases 270 degrees; unreversed it starts at 0
        // and leaves the quarter from 12 to 3 o'clock, while reversed it starts at -90 and leaves
        // 9 to 12 o'clock.
        sweepAngle = (int) ((1 - percent) * 360);
        startAngle = reverse ? -90 : 270 - sweepAngle;
        invalidate();
    }

    /**
     * This only takes effect on the next setPercent, which is where startAngle is computed.
     */
    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }
}
