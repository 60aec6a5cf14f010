/*
 * Draws one lyric line at a time as a single string, fading it in at the start of its time span
 * and out at its end. Each frame looks up the line that covers the given time, starting from the
 * previously found line held by the base class, and sets the shared paint's alpha before drawing.
 */
package com.quavovo.hsing.lyric.effect;

import android.graphics.Canvas;

import com.quavovo.hsing.model.LyricObject;

import kotlin.Pair;

import java.util.List;

public final class LyricLineFadeEffect extends GradientTextEffect {
    private final List<LyricObject> lyrics;

    public LyricLineFadeEffect(List<? extends LyricObject> list, String json) {
        super(json);
        lyrics = (List<LyricObject>) list;
    }

    @Override
    public void draw(Canvas canvas, long time) {
        super.draw(canvas, time);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        float x = this.getX() * w;
        // Both coordinates are fractions of the canvas size; y is used directly as the text
        // baseline.
        float y = this.getY() * h;
        setCurrentLine(LyricTextUtils.findLyricAt(this.getCurrentLine(), lyrics, time));
        Pair<Integer, LyricObject> currentLine = getCurrentLine();


        if (currentLine != null) {
            LyricObject lyric = currentLine.getSecond();
            long startTime = lyric.begintime;
            long endTime = lyric.begintime + lyric.getTimeLine();
            // the fade may take at most a third of the line
            int fadeDuration = this.getDuration();
            // Example: default duration 500 and a 900-long line give 1500 > 900, so the fade
            // becomes 300; 150 after the start alpha is 127, and 60 before the end alpha is 255 *
            // 60 / 300 = 51.
            if (fadeDuration * 3 > lyric.getTimeLine()) {
                fadeDuration = (int) (lyric.getTimeLine() / 3);
            }

            int alpha;
            // The fade-in window is tested before the fade-out window, so it takes priority over it.
            if (time < startTime || time > endTime) {
                alpha = 0;
            } else if (0 <= time - startTime && time - startTime <= fadeDuration) {
                alpha = fadeInAlpha((float) (time - startTime) / ((float) fadeDuration));
            } else if (endTime - time <= fadeDuration) {
                alpha = fadeOutAlpha(1 - ((float) (endTime - time) / (float) fadeDuration));
            } else {
                alpha = 255;
            }
            getTextPaint().setAlpha(alpha);
            canvas.drawText(lyric.lrc, x, y, this.getTextPaint());
        }
    }

    private int fadeInAlpha(float p) {
        return (int) (0 + 255.0f * p);
    }

    private int fadeOutAlpha(float p) {
        return (int) (255 - 255 * p);
    }

    @Override
    public int getDefaultDuration() {
        return 500;
    }

    @Override
    public float getDefaultX() {
        return 0.05f;
    }

    @Override
    public float getDefaultY() {
        return 0.8f;
    }
}
