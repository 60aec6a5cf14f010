/*
 * When there is a start drawable and the text plus drawable is narrower than the space inside the
 * padding, onDraw shifts the normal drawing by half the spare width, so both sit in the centre. In
 * every other case it draws as a plain text view.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that keeps its start drawable and text together in the middle of the view, instead of
 * the drawable at the view's edge.
 */
public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawablesRelative();
        Drawable start = drawables[0];
        if (start != null && getText() != null) {
            // Measured as a single line, so long wrapped text leaves no free space and is not
            // shifted.
            float textWidth = getPaint().measureText(getText().toString());
            float contentWidth = textWidth + start.getBounds().width() + getCompoundDrawablePadding();
            // Example: a 300px view with no padding, 100px text, a 24px icon and 8px drawable
            // padding gives content 132, free space 168 and a shift of 84.
            float free = getWidth() - getPaddingLeft() - getPaddingRight() - contentWidth;
            if (free > 0) {
                int save = canvas.save();
                boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
                // In RTL the start drawable is on the right, so the shift goes left.
                canvas.translate((rtl ? -free : free) / 2f, 0);
                super.onDraw(canvas);
                canvas.restoreToCount(save);
                return;
            }
        }
        super.onDraw(canvas);
    }
}
