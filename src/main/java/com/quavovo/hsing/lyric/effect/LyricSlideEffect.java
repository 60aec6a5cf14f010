/*
 * Keeps the non-empty lyric lines, and on each frame looks up the line playing at the given time,
 * storing it with setCurrentLine. It then draws that line and, during a transition, the one before
 * it, using the single paint from getTextPaint with its alpha and baseline moved by the
 * transition's progress.
 */
package com.quavovo.hsing.lyric.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.quavovo.hsing.model.LyricObject;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * One line, centred horizontally at y (a fraction of the height, settable with setY). When a line
 * starts it slides up from one line height below y into place while fading in, and the line before
 * slides up and out while fading, both over getDuration() ms.
 */
public final class LyricSlideEffect extends GradientTextEffect {
    private final List<LyricObject> lyrics;

    public LyricSlideEffect(List<? extends LyricObject> list, String json) {
        super(json);
        // Only lines with text are kept, so the index from findLyricAt counts this filtered list
        // and index - 1 is the previous non-empty line.
        lyrics = new ArrayList<>();
        for (LyricObject lyric : list) {
            if (lyric.lrc != null && lyric.lrc.length() > 0) {
                lyrics.add(lyric);
            }
        }
    }

    @Override
    public void draw(Canvas canvas, long time) {
        super.draw(canvas, time);
        // The line found on the last frame is passed back in, and the result is stored for the
        // next frame.
        setCurrentLine(LyricTextUtils.findLyricAt(getCurrentLine(), lyrics, time));
        Pair<Integer, LyricObject> currentLine = getCurrentLine();
        if (currentLine == null) {
            return;
        }
        int index = currentLine.getFirst();
        LyricObject current = currentLine.getSecond();
        Paint paint = getTextPaint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getSelectedTextSize());
        paint.setColor(getSelectedTextColor());
        int baseAlpha = Color.alpha(getSelectedTextColor());
        float x = canvas.getWidth() / 2f;
        float y = getY() * canvas.getHeight();
        // The slide distance is measured after the selected text size is set, so it is one line
        // height at that size.
        float distance = paint.getFontSpacing();

        float progress = 1f;
        int duration = getDuration();
        long elapsed = time - current.begintime;
        // With a duration of 300 and 150 ms elapsed, progress is 0.5: the current line sits half a
        // line below y at half alpha. Before the line starts or after the duration, progress stays
        // 1.
        if (duration > 0 && elapsed >= 0 && elapsed < duration) {
            progress = (float) elapsed / duration;
        }

        if (progress < 1f && index > 0) {
            LyricObject previous = lyrics.get(index - 1);
            paint.setAlpha((int) (baseAlpha * (1f - progress)));
            canvas.drawText(previous.lrc, x, LyricTextUtils.baseline(y - distance * progress, paint), paint);
        }
        paint.setAlpha((int) (baseAlpha * progress));
        canvas.drawText(current.lrc, x, LyricTextUtils.baseline(y + distance * (1f - progress), paint), paint);
        // Full alpha is restored so the shared paint is not left faded.
        paint.setAlpha(255);
    }

    @Override
    public int getDefaultDuration() {
        return 300;
    }

    @Override
    public float getDefaultX() {
        return 0.5f;
    }

    @Override
    public float getDefaultY() {
        return 0.85f;
    }
}
