/*
 * Base for bitmap effects bound to a TimeRange. Subclasses composite onto a target rect of a
 * canvas using the elapsed time and a source bitmap, and start and pause control whatever playback
 * they drive.
 */
package com.quavovo.hsing.lyric.effect.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.quavovo.hsing.video.player.TimeRange;

import org.jetbrains.annotations.NotNull;

public abstract class BaseEffect {
    /**
     * Subclasses read its start to turn elapsed time into time within the effect.
     */
    private final TimeRange param;

    public final TimeRange getParam() {
        return param;
    }

    public BaseEffect(@NotNull TimeRange param) {
        this.param = param;
    }

    abstract public void drawMasked(@NotNull final Canvas canvas, @NotNull final Rect rect,
                                    @NotNull final Paint paint, long elapsedTime, @NotNull final Bitmap source);

    abstract public void start();

    abstract public void pause();
}
