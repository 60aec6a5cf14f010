/*
 * Draws a GradientTextEffect at a time in milliseconds. The time is either pushed with
 * setMillisecond or, when a TimeSource is set, pulled in onDraw, which then invalidates itself so
 * frames keep coming until the source is removed. setRender and both render overloads replace the
 * effect and the source together and restart from time 0.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.quavovo.hsing.lyric.effect.GradientTextEffect;

public final class VELyricView extends View {
    private GradientTextEffect render;
    private TimeSource callback;
    private long currentMillisecond;

    public VELyricView(Context context) {
        super(context);
    }

    public VELyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VELyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Default-argument bridge: bit 2 of the mask means the callback was omitted
    public static void setRender$default(VELyricView view, GradientTextEffect render, TimeSource callback, int mask, Object defaults) {
        view.setRender(render, (mask & 2) != 0 ? null : callback);
    }

    public final TimeSource getCallback() {
        return callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        GradientTextEffect currentRender = render;
        if (currentRender != null) {
            currentRender.draw(canvas, currentMillisecond);
        }

        // Each frame is drawn with the time read on the previous frame, and the new time is stored
        // for the next draw, so the picture trails the source by one frame.
        if (callback != null) {
            TimeSource source = callback;
            currentMillisecond = source.getMillisecond();
            invalidate();
        }
    }

    public final void setCallback(TimeSource callback) {
        this.callback = callback;
        // postInvalidate lets setCallback and setRender be called off the UI thread, while
        // setMillisecond uses invalidate and so expects the UI thread.
        postInvalidate();
    }

    public final void setRender(GradientTextEffect render, TimeSource callback) {
        this.render = render;
        this.callback = callback;
        currentMillisecond = 0L;
        postInvalidate();
    }

    /** Shows the effect with no clock; updateProgress-style callers set the clock later. */
    public final void render(GradientTextEffect render) {
        setRender(render, null);
    }

    public final void render(GradientTextEffect render, TimeSource callback) {
        setRender(render, callback);
    }

    public final void setMillisecond(long millisecond) {
        currentMillisecond = millisecond;
        invalidate();
    }

    public interface TimeSource {
        long getMillisecond();
    }
}
