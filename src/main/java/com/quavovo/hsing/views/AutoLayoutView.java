/*
 * Flow layout that places children in rows, moving to a new row when the next child would not fit
 * the view's width. Measuring and layout walk the children with the same cursor logic, and the
 * layout also has a mirrored right-to-left mode chosen by the app name. Each row step advances by
 * the height of the child just placed, not by the row's tallest child. The spacing fields are
 * shared by both passes.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quavovo.hsing.utils.AppUrls;

import kotlin.jvm.internal.Intrinsics;

public final class AutoLayoutView extends ViewGroup {
    /**
     * Gap in pixels between neighbours in a row, and between rows in the field below; both are 0
     * until setSpacing is called.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    public AutoLayoutView(Context context) {
        super(context);
    }

    public AutoLayoutView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Only stores the values and does not request a new layout, so they take effect on the next
     * measure and layout pass.
     */
    public final void setSpacing(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        if (childCount == 0) {
            return;
        }
        int measuredWidth = getMeasuredWidth();
        View firstChild = getChildAt(0);
        Intrinsics.checkNotNullExpressionValue(firstChild, "getChildAt(0)");
        firstChild.getMeasuredHeight();
        View firstChildAgain = getChildAt(0);
        Intrinsics.checkNotNullExpressionValue(firstChildAgain, "getChildAt(0)");
        // Holds the width of the child being placed; it starts from the first child and becomes
        // nextWidth at the end of each step.
        int childWidth = firstChildAgain.getMeasuredWidth();
        // The "gosing" build lays the children out from right to left
        int x = Intrinsics.areEqual((Object) AppUrls.appName, (Object) "gosing") ? getMeasuredWidth() : 0;
        int y = 0;
        int index = 0;
        while (index < childCount) {
            View view = getChildAt(index);
            Intrinsics.checkNotNullExpressionValue(view, "view");
            int childHeight = view.getMeasuredHeight();
            // A child wider than the whole view is not placed, but the cursor still moves past it.
            if (childWidth <= measuredWidth) {
                if (Intrinsics.areEqual((Object) AppUrls.appName, (Object) "gosing")) {
                    // In right-to-left mode, x is the child's right edge rather than its left.
                    view.layout(x - childWidth, y, x, y + childHeight);
                } else {
                    view.layout(x, y, x + childWidth, y + childHeight);
                }
            }
            // Stops after the last child, so getChildAt is never called past the end.
            if (++index == childCount) {
                break;
            }
            View nextView = getChildAt(index);
            Intrinsics.checkNotNullExpressionValue(nextView, "nextView");
            int nextWidth = nextView.getMeasuredWidth();
            if (Intrinsics.areEqual((Object) AppUrls.appName, (Object) "gosing")) {
                // Mirror of the left-to-right step: x moves left, and the row wraps back to the
                // right edge when the next child would cross 0.
                x -= childWidth + this.horizontalSpacing;
                if (x - nextWidth < 0) {
                    x = getMeasuredWidth();
                    y += childHeight + this.verticalSpacing;
                }
            } else {
                // Example: width 300, children 100 wide, spacing 10. After the first child x =
                // 110, and 110 + 100 fits. After the second x = 220, and 220 + 100 = 320 > 300, so
                // the row wraps.
                x = childWidth + this.horizontalSpacing + x;
                if (x + nextWidth > measuredWidth) {
                    y += childHeight + this.verticalSpacing;
                    x = 0;
                }
            }
            childWidth = nextWidth;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no children, falls back to the default ViewGroup measuring.
        int childCount = getChildCount();
        if (childCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The measured width is always the width spec's size, whatever its mode.
            int size = View.MeasureSpec.getSize(widthMeasureSpec);
            View childAt = getChildAt(0);
            // The first child is measured here, and each later child is measured inside the loop
            // before its width is read.
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            Intrinsics.checkNotNullExpressionValue(childAt, "view");
            int measuredHeight = childAt.getMeasuredHeight();
            int measuredWidth = childAt.getMeasuredWidth();
            int x = 0;
            int y = 0;
            int index = 0;
            while (index < childCount) {
                View current = getChildAt(index);
                Intrinsics.checkNotNullExpressionValue(current, "getChildAt(i)");
                measuredHeight = current.getMeasuredHeight();
                if (++index == childCount) {
                    break;
                }
                View nextView = getChildAt(index);
                measureChild(nextView, widthMeasureSpec, heightMeasureSpec);
                Intrinsics.checkNotNullExpressionValue(nextView, "nextView");
                int nextWidth = nextView.getMeasuredWidth();
                // Only left-to-right logic is used here. Measuring from the left edge gives the
                // same row breaks as the mirrored layout, because x + next > width is the same
                // test as (width − x) − next < 0.
                x += measuredWidth + this.horizontalSpacing;
                if (x + nextWidth > size) {
                    y += this.verticalSpacing + measuredHeight;
                    x = 0;
                }
                measuredWidth = nextWidth;
            }
            // The total height is the last row's top plus the height of the last child.
            setMeasuredDimension(size, y + measuredHeight);
        }
    }
}
