/*
 * Lets a horizontal scroll view take no more width than an optional maximum. The constructors
 * follow the Kotlin default-argument pattern, and onMeasure narrows the width spec before the
 * normal measurement.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MaxWidthHorizontalScrollView extends HorizontalScrollView {

    /**
     * Null leaves measuring unchanged.
     */
    private Integer mMaxWidth;

    public MaxWidthHorizontalScrollView(Context context) {
        // Mask 6 sets bits 2 and 4, so both the attribute set and the style default to null and 0.
        this(context, null, 0, 6, null);
    }

    // Applies the default arguments selected by the mask bits
    public MaxWidthHorizontalScrollView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final Integer getMMaxWidth() {
        return this.mMaxWidth;
    }

    public final void setMMaxWidth(Integer num) {
        this.mMaxWidth = num;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Integer limitedWidth;
        if (this.mMaxWidth == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Example: max 300 in a 500 px spec measures with AT_MOST 300, and max 600 measures with
        // AT_MOST 500.
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        Integer num = this.mMaxWidth;
        if (num.intValue() > size) {
            limitedWidth = Integer.valueOf(size);
        } else {
            limitedWidth = this.mMaxWidth;
        }
        // Integer.MIN_VALUE is the bit pattern of MeasureSpec.AT_MOST, and the incoming width mode
        // is dropped.
        Integer makeMeasureSpec = limitedWidth != null ? Integer.valueOf(View.MeasureSpec.makeMeasureSpec(limitedWidth.intValue(), Integer.MIN_VALUE)) : null;
        if (makeMeasureSpec != null) {
            super.onMeasure(makeMeasureSpec.intValue(), heightMeasureSpec);
        }
    }

    public MaxWidthHorizontalScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public MaxWidthHorizontalScrollView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the attribute set and only defaults the style attribute to 0.
        this(context, attributeSet, 0, 4, null);
    }
}
