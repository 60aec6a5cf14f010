/*
 * Text badge showing how many times a send was repeated, with a white arc drawn around it. Each
 * sendOnce shows the view, raises the count, sets the text from the x_num format and restarts a
 * 2-second linear animation that sweeps the arc from 0 to 360 degrees starting at the top. The arc
 * rectangle is inset from every edge and recomputed whenever the view is measured or resized.
 * reset hides the view, zeroes count and sweep and notifies the cancel listener; animation events
 * go to RepeatSendAnimatorListener.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.callback.CancelListener;
import com.quavovo.hsing.utils.DimenUtil;

import java.util.Locale;

public class RepeatSend extends HSingTextXView {
    private ValueAnimator rotateAnimator;
    private Paint arcPaint = new Paint();
    /**
     * The inset keeps the 3 dp stroke, centred on the arc path, from being clipped at the view
     * edges.
     */
    private int viewWidth, viewHeight, inset;
    private RectF arcBounds;
    float sweepAngle;
    private int sendCount;
    boolean sending;
    private CancelListener cancelListener;

    public RepeatSend(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(context.getResources().getColor(R.color.pure_white));
        arcPaint.setStrokeWidth(DimenUtil.dp2px(3f));
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        inset = DimenUtil.dp2px(3.42f);
        arcBounds = new RectF();
    }

    /**
     * Cancelling a running sweep makes each tap start again at 0 degrees; the animator and its
     * listeners are built only on first use, so listeners are never added twice.
     */
    private void startRotation() {
        if (rotateAnimator != null && (rotateAnimator.isStarted() || rotateAnimator.isRunning())) {
            rotateAnimator.cancel();
        }

        if (rotateAnimator == null) {
            rotateAnimator = ValueAnimator.ofFloat(0, 360);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setDuration(2000);
            rotateAnimator.addUpdateListener(animation -> {
                // Each frame stores the angle and invalidates, and onDraw then draws the arc with
                // it.
                sweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            });
            rotateAnimator.addListener(new RepeatSendAnimatorListener(this));
        }

        rotateAnimator.start();
    }

    /**
     * The animator is not cancelled here; the listener is told after the state is cleared.
     */
    public void reset() {
        setVisibility(GONE);
        sweepAngle = 0;
        sendCount = 0;
        sending = false;
        if (cancelListener != null) {
            cancelListener.cancel();
        }
    }

    public void sendOnce() {
        setVisibility(VISIBLE);
        // Example: the third call since reset shows the x_num text formatted with 3.
        sendCount += 1;
        setText(String.format(Locale.US, HSingApplication.getResString(R.string.x_num), sendCount));
        startRotation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Android measures 0 degrees at three o'clock going clockwise, so 270 starts the arc at
        // the top and it grows clockwise.
        canvas.drawArc(arcBounds, 270, sweepAngle, false, arcPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        if (arcBounds == null) {
            arcBounds = new RectF(inset, inset, viewWidth - inset, viewHeight - inset);
        } else {
            arcBounds.set(inset, inset, viewWidth - inset, viewHeight - inset);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        if (arcBounds == null) {
            arcBounds = new RectF(inset, inset, viewWidth - inset, viewHeight - inset);
        } else {
            arcBounds.set(inset, inset, viewWidth - inset, viewHeight - inset);
        }
    }

    public void setOnCancelListener(CancelListener callback) {
        this.cancelListener = callback;
    }
}
