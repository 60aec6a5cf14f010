/*
 * Sizes an image view from its background drawable instead of its content. When a background is
 * set, the height is taken from the height spec and the width follows the drawable's intrinsic
 * aspect ratio, rounded up. Without a background, normal image view measuring applies.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class AdjustImageView extends AppCompatImageView {
    public AdjustImageView(Context context) {
        super(context);
    }

    public AdjustImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AdjustImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    // Keeps the given height and derives the width from the background's aspect ratio
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable background = getBackground();
        if (background != null) {
            int size = View.MeasureSpec.getSize(heightMeasureSpec);
            // Only the size part of the height spec is read, never its mode. Example: height 100
            // with a 300×150 background gives ceil(100 × 300 / 150) = 200 wide.
            setMeasuredDimension((int) Math.ceil((float) size * background.getIntrinsicWidth() / background.getIntrinsicHeight()), size);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
