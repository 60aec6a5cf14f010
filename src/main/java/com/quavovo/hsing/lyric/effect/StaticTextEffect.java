/*
 * Draws one fixed string at a position given as fractions of the canvas size, at the middle of the
 * canvas by default and with a transparent background; the time only reaches the base class. The y
 * fraction is turned into a text baseline by LyricTextUtils.baseline.
 */
package com.quavovo.hsing.lyric.effect;

import android.graphics.Canvas;
import android.graphics.Color;

public final class StaticTextEffect extends GradientTextEffect {
    private final String text;

    public StaticTextEffect(String text, String json) {
        super(json);
        this.text = text;
    }

    @Override
    public void draw(Canvas canvas, long time) {
        super.draw(canvas, time);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        float x = this.getX() * w;
        float y = LyricTextUtils.baseline(this.getY() * h, this.getTextPaint());
        canvas.drawText(text, x, y, this.getTextPaint());
    }

    @Override
    public float getDefaultX() {
        return 0.5f;
    }

    @Override
    public float getDefaultY() {
        return 0.5f;
    }

    @Override
    public int getDefaultBgColor() {
        return Color.TRANSPARENT;
    }
}
