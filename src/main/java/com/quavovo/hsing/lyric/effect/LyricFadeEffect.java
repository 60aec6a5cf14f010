package com.quavovo.hsing.lyric.effect;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.quavovo.hsing.model.LyricObject;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Two lines at (x, y): the current line in the selected colour and size, the next one below it in
 * the normal colour and size. When a line starts it fades in while the line before fades out, over
 * getDuration() ms. The config key "alignType" ("left", "center" or "right") places the text
 * horizontally; x is then the left edge, the centre or the right edge as a fraction of the width.
 */
public final class LyricFadeEffect extends GradientTextEffect {
    private final List<LyricObject> lyrics;
    private final Paint.Align align;

    public LyricFadeEffect(List<? extends LyricObject> list, String json) {
        super(json);
        lyrics = new ArrayList<>();
        for (LyricObject lyric : list) {
            if (lyric.lrc != null && lyric.lrc.length() > 0) {
                lyrics.add(lyric);
            }
        }
        String alignType = getConfig().optString("alignType", "left");
        if ("left".equals(alignType)) {
            align = Paint.Align.LEFT;
        } else if ("right".equals(alignType)) {
            align = Paint.Align.RIGHT;
        } else {
            align = Paint.Align.CENTER;
        }
    }

    @Override
    public void draw(Canvas canvas, long time) {
        super.draw(canvas, time);
        setCurrentLine(LyricTextUtils.findLyricAt(getCurrentLine(), lyrics, time));
        Pair<Integer, LyricObject> currentLine = getCurrentLine();
        if (currentLine == null) {
            return;
        }
        int index = currentLine.getFirst();
        LyricObject current = currentLine.getSecond();
        float x = getX() * canvas.getWidth();
        float y = getY() * canvas.getHeight();
        Paint paint = getTextPaint();
        paint.setTextAlign(align);

        // 0..1 over the first getDuration() ms of the current line
        float progress = 1f;
        int duration = getDuration();
        long elapsed = time - current.begintime;
        if (duration > 0 && elapsed >= 0 && elapsed < duration) {
            progress = (float) elapsed / duration;
        }

        // the previous line fades out in place
        if (progress < 1f && index > 0) {
            LyricObject previous = lyrics.get(index - 1);
            paint.setTextSize(getSelectedTextSize());
            paint.setColor(getSelectedTextColor());
            paint.setAlpha((int) (Color.alpha(getSelectedTextColor()) * (1f - progress)));
            canvas.drawText(previous.lrc, x, LyricTextUtils.baseline(y, paint), paint);
        }

        paint.setTextSize(getSelectedTextSize());
        paint.setColor(getSelectedTextColor());
        paint.setAlpha((int) (Color.alpha(getSelectedTextColor()) * progress));
        canvas.drawText(current.lrc, x, LyricTextUtils.baseline(y, paint), paint);
        float lineHeight = paint.getFontSpacing();

        if (index + 1 < lyrics.size()) {
            LyricObject next = lyrics.get(index + 1);
            paint.setTextSize(getNormalTextSize());
            paint.setColor(getNormalTextColor());
            paint.setAlpha((int) (Color.alpha(getNormalTextColor()) * progress));
            canvas.drawText(next.lrc, x, LyricTextUtils.baseline(y + lineHeight * 1.2f, paint), paint);
        }
        paint.setAlpha(255);
    }

    @Override
    public int getDefaultDuration() {
        return 400;
    }

    @Override
    public float getDefaultX() {
        return 0.05f;
    }

    @Override
    public float getDefaultY() {
        return 0.75f;
    }
}
