/*
 * A text view that paints its own text with a vertical two-colour linear gradient, centred in the
 * view by the measured text bounds. onDraw does not call the superclass, so only the one line
 * drawn here appears.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

public final class GradientTextView extends HSingTextXView {
    private int mStartColor = 0xffee6a00;
    private int mEndColor = 0xffb80000;
    private Paint paint;
    private LinearGradient gradient;
    private final Rect textBounds = new Rect();

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public GradientTextView(Context context, AttributeSet attr, int theme) {
        super(context, attr, theme);
    }

    public int getMEndColor() {
        return mEndColor;
    }

    /**
     * The colour setters do not invalidate the view, so a new colour shows at the next draw.
     */
    public void setMEndColor(int i) {
        this.mEndColor = i;
    }

    public int getMStartColor() {
        return mStartColor;
    }

    public void setMStartColor(int i) {
        this.mStartColor = i;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        this.paint = this.getPaint();
        String text2draw = this.getText().toString();
        Paint paint = this.paint;
        if (paint != null) {
            paint.getTextBounds(text2draw, 0, text2draw.length(), this.textBounds);
        }

        // A new gradient is built on each draw, running from the top to the measured height plus
        // half the text height and clamped beyond that.
        gradient = new LinearGradient(0.0F, 0.0F, 0.0F,
                this.getMeasuredHeight() + this.textBounds.height() / 2,
                new int[]{mStartColor, mEndColor}, null, Shader.TileMode.CLAMP);
        Paint paint2 = this.paint;
        if (paint2 != null) {
            paint2.setShader(this.gradient);
        }

        // Uses integer halves: a width of 200 and a text width of 81 give tx = 100 - 40 = 60. ty
        // puts the baseline half the text height below the vertical centre.
        float tx = (float) (this.getMeasuredWidth() / 2 - this.textBounds.width() / 2);
        float ty = (float) (this.getMeasuredHeight() / 2 + this.textBounds.height() / 2);
        Paint drawPaint = this.paint;
        canvas.drawText(text2draw, tx, ty, drawPaint);
    }
}
