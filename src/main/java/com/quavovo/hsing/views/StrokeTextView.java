/*
 * Keeps a private TextView, outlineView, in step with this view and paints it under the normal
 * text as the outline. Each setter that affects the glyphs (text, size, typeface, gravity, layout
 * params) is forwarded to the copy. onMeasure and onLayout give the copy the same padding, measure
 * specs and bounds, so both copies line up glyph for glyph. applyStroke keeps the copy's paint
 * style and colour in sync with the two stroke fields.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text with an outline: a second text view with the same text, size, font and gravity is drawn
 * first with a stroked paint of the stroke colour and width, then the text itself on top.
 */
public class StrokeTextView extends AppCompatTextView {

    /**
     * Never attached to a view tree; it is only measured, laid out and drawn by hand onto this
     * view's canvas.
     */
    private final TextView outlineView;
    private int strokeColor = Color.BLACK;
    /**
     * Starts at 0, so no outline is drawn until setStrokeWidth gets a positive value.
     */
    private float strokeWidth;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built from the same attrs, so it starts with the XML text, size and font.
        outlineView = new TextView(context, attrs);
        applyStroke();
    }

    private void applyStroke() {
        TextPaint paint = outlineView.getPaint();
        paint.setStrokeWidth(strokeWidth);
        // A zero or negative width falls back to FILL; onDraw skips the outline in that case
        // anyway.
        paint.setStyle(strokeWidth > 0 ? Paint.Style.STROKE : Paint.Style.FILL);
        outlineView.setTextColor(strokeColor);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        applyStroke();
    }

    /**
     * Outline width in px.
     */
    public void setStrokeWidth(float width) {
        strokeWidth = width;
        applyStroke();
    }

    /**
     * Size of the text and its outline, as TextView.setTextSize(unit, size).
     */
    public void setStrokeTextSize(int unit, float size) {
        // Goes through the overridden setTextSize, so the outline's size follows.
        setTextSize(unit, size);
    }

    public void setTextSizeValue(int unit, float size) {
        setTextSize(unit, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // The TextView constructor calls these overrides before outlineView is assigned, so each
        // forward checks for null.
        if (outlineView != null) {
            outlineView.setTextSize(unit, size);
        }
    }

    @Override
    public void setTextSize(float size) {
        // A one-argument size is taken as sp and routed through the two-argument override so the
        // outline follows.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (outlineView != null) {
            outlineView.setText(text, type);
        }
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        if (outlineView != null) {
            outlineView.setTypeface(tf);
        }
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        if (outlineView != null) {
            outlineView.setGravity(gravity);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (outlineView != null) {
            outlineView.setLayoutParams(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence outlineText = outlineView.getText();
        // Re-copies the text if it drifted, such as text set by the super constructor before
        // outlineView existed.
        if (outlineText == null || !outlineText.equals(getText())) {
            outlineView.setText(getText());
        }
        // Padding has no forwarding setter, so it is copied here before each measure.
        outlineView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        outlineView.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Gives the copy the same bounds, so its text layout matches this view's.
        outlineView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            // The outline goes first so the filled text lands on top of the inner half of the
            // stroke.
            outlineView.draw(canvas);
        }
        super.onDraw(canvas);
    }
}
