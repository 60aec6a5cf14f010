/*
 * Keeps two clamped values, initProgress and progress, and maps both linearly onto the width
 * between the knob insets in onDraw. setInitProgress also moves the knob, so callers set the start
 * value first and then move the knob with setProgress. Nothing here handles touch; the values
 * change only through the setters.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quavovo.hsing.utils.DensityUtils;

/**
 * The voice-offset gauge of the playback and MV editors: a track from 0 to 2000 (1000 = voice and
 * music in step) with a tick at the starting value (setInitProgress) and a knob at the current
 * value (setProgress); the part between them is highlighted.
 */
public class MoveVoiceProgressView extends View {
    /**
     * Both values are kept in 0..MAX by clamp.
     */
    private static final int MAX = 2000;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Both start at the middle, 1000.
     */
    private int initProgress = MAX / 2;
    private int progress = MAX / 2;

    public MoveVoiceProgressView(Context context) {
        this(context, null);
    }

    public MoveVoiceProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#33FFFFFF"));
        activePaint.setColor(Color.parseColor("#FF693E"));
        knobPaint.setColor(Color.WHITE);
        tickPaint.setColor(Color.parseColor("#99FFFFFF"));
        tickPaint.setStrokeWidth(DensityUtils.dip2px(1f));
    }

    /** The value the gauge starts from; it is marked with a tick and becomes the current value. */
    public void setInitProgress(int value) {
        // Putting the knob on the tick makes the highlighted span start empty.
        initProgress = clamp(value);
        progress = initProgress;
        invalidate();
    }

    public void setProgress(int value) {
        progress = clamp(value);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    private static int clamp(int value) {
        // For example -5 gives 0 and 2500 gives 2000.
        return Math.max(0, Math.min(MAX, value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Any height mode but EXACTLY gets 16dp, even when an AT_MOST limit is smaller.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : DensityUtils.dip2px(16f);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The knob's size comes from half the height, and the track is inset by it at both ends so
        // the knob fits at 0 and at 2000.
        float knob = getHeight() / 2f;
        float left = getPaddingLeft() + knob;
        float right = getWidth() - getPaddingRight() - knob;
        // Too narrow for a track: nothing is drawn.
        if (right <= left) {
            return;
        }
        float cy = getHeight() / 2f;
        float track = DensityUtils.dip2px(3f);
        rect.set(left, cy - track / 2, right, cy + track / 2);
        canvas.drawRoundRect(rect, track / 2, track / 2, trackPaint);
        // For a 400px-wide, 40px-high view without padding, left is 20 and right 380, so progress
        // 1500 puts the knob at 20 + 360 * 1500 / 2000 = 290.
        float initX = left + (right - left) * initProgress / MAX;
        float x = left + (right - left) * progress / MAX;
        // Taking min and max lets the highlight work on either side of the tick.
        rect.set(Math.min(initX, x), cy - track / 2, Math.max(initX, x), cy + track / 2);
        canvas.drawRect(rect, activePaint);
        canvas.drawLine(initX, cy - knob * 0.8f, initX, cy + knob * 0.8f, tickPaint);
        // The knob is drawn last, so it covers the tick when both sit at the same value.
        canvas.drawCircle(x, cy, knob * 0.7f, knobPaint);
    }
}
