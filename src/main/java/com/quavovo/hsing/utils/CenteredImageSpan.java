/*
 * Image span that centres its drawable on the text line. getSize reserves vertical room from the
 * drawable's height against the paint's font height and returns the drawable's right bound as the
 * span width. draw then shifts the canvas so the drawable sits midway in the line's top-to-bottom
 * band.
 */
package com.quavovo.hsing.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Drawable d) {
        super(d);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            // centre the drawable vertically against the text line
            Paint.FontMetricsInt textFontMetrics = paint.getFontMetricsInt();
            int fontHeight = textFontMetrics.bottom - textFontMetrics.top;
            int drHeight = rect.bottom - rect.top;
            // Ascent and descent together span the drawable height, raised by a quarter of the
            // font height; e.g. font height 40 and drawable height 60 give centerY 40 and valign
            // 20, so ascent -40 and descent 20.
            int centerY = fontHeight/4 + drHeight/2;
            int valign = drHeight/2 - fontHeight/4;
            fm.ascent = -centerY;
            fm.top = fm.ascent;
            fm.bottom = valign;
            fm.descent = valign;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        // Offsets by half the spare line height; e.g. top 0, bottom 60 and a drawable bottom of 40
        // give a translation of 10.
        int transY = top+(bottom-top-d.getBounds().bottom)/2;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
