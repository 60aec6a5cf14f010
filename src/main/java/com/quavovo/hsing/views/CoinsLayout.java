/*
 * Places its children in one row along the top, with a 10dp start inset and an equal gap between
 * neighbours.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quavovo.hsing.utils.DensityUtils;

public class CoinsLayout extends ViewGroup
{
    public CoinsLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public CoinsLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int h;
        int itemW;
        int itemH;
        itemW = getMeasuredWidth();
        // itemH receives the first child's measured width, and every child is laid out with that
        // width and the first child's height.
        itemH = getChildAt(0).getMeasuredWidth();
        h = getChildAt(0).getMeasuredHeight();
        int left = DensityUtils.dp2px(getContext(), 10);
        // Gap example: with width 300px, three 60px children and a 10px inset, sy = (300 - 180 -
        // 20) / 2 = 50. The children's lefts are then 10, 120 and 230, ending at 290.
        int sy = (itemW - itemH * count - left * 2)/2;
        for (int j = 0; j < count; j++) {
                View view = getChildAt(j);

                int leftOffset = left;
                int topOffset = 0;
                view.layout(leftOffset, topOffset, leftOffset + itemH,topOffset+h);
                left = left + itemH + sy;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Children are measured first so that onLayout can read the first child's measured size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
