/*
 * Runs a countdown timed with SystemClock.uptimeMillis. startCountdown records the start and
 * length and runs ticker at once; ticker then re-posts itself every 50 ms on this view, updating
 * the label and redrawing until no time is left. onDraw reads the same startTime, durationMs and
 * running fields to size the ring, so label and ring stay in step. running is the shared stop
 * switch that ticker and onDraw both check, and cancel and onDetachedFromWindow clear it and drop
 * queued ticks.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.quavovo.hsing.utils.DensityUtils;

/**
 * The skip button of the start-up ad: it counts the ad's seconds down (shown as "Ns" inside a
 * ring that empties as time passes) and tells its OnCancleListener when the time is up. cancel()
 * stops it without telling anyone.
 */
public class SkipButton extends AppCompatTextView {

    /** The countdown reached zero. */
    public interface OnCancleListener {
        void onCancel();
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private OnCancleListener listener;
    private long startTime;
    private long durationMs;
    private boolean running;
    /**
     * -1 makes the first tick after startCountdown set the text even when the seconds equal those
     * shown by an earlier run.
     */
    private int lastShownSeconds = -1;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Elapsed time is measured from startTime on each tick rather than by counting ticks,
            // so late posts do not make the count drift.
            long left = durationMs - (SystemClock.uptimeMillis() - startTime);
            // running is cleared before the listener is called, so the listener is told once and
            // no further tick is posted.
            if (left <= 0) {
                running = false;
                setText("0s");
                invalidate();
                if (listener != null) {
                    listener.onCancel();
                }
                return;
            }
            // Rounds up: 4001 ms left shows "5s", 4000 shows "4s", 1 shows "1s".
            int seconds = (int) ((left + 999) / 1000);
            // The text changes only when the whole seconds change, but invalidate runs every tick
            // so the ring shrinks smoothly.
            if (seconds != lastShownSeconds) {
                lastShownSeconds = seconds;
                setText(seconds + "s");
            }
            invalidate();
            postDelayed(this, 50);
        }
    };

    public SkipButton(Context context) {
        this(context, null);
    }

    public SkipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#66000000"));
        setBackground(background);
        int size = DensityUtils.dip2px(40f);
        setMinWidth(size);
        setMinHeight(size);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(DensityUtils.dip2px(2f));
        ringPaint.setColor(Color.WHITE);
    }

    public void setOnCancleListener(OnCancleListener listener) {
        this.listener = listener;
    }

    /** Starts counting down the given seconds. */
    public void startCountdown(int seconds) {
        // Drops any tick queued by an earlier countdown so two chains never run at once.
        removeCallbacks(ticker);
        // Negative seconds become 0; a zero length ends on the first tick, calling the listener at
        // once, and onDraw then draws no ring.
        durationMs = Math.max(0, seconds) * 1000L;
        startTime = SystemClock.uptimeMillis();
        running = true;
        lastShownSeconds = -1;
        ticker.run();
    }

    /** Stops the countdown; the listener is not told. */
    public void cancel() {
        running = false;
        removeCallbacks(ticker);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (durationMs <= 0) {
            return;
        }
        // Inset by half the stroke so the line is not clipped at the view's edges.
        float inset = ringPaint.getStrokeWidth() / 2f;
        ringRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // With 5000 ms and 2000 elapsed, done is 0.4 and the arc sweeps 216 degrees clockwise from
        // the top; once stopped, done is 1 and nothing is drawn.
        float done = running ? Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) durationMs) : 1f;
        canvas.drawArc(ringRect, -90f, 360f * (1f - done), false, ringPaint);
    }
}
