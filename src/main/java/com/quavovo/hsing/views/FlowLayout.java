/*
 * Places children left to right in rows, starting a new row when the next child plus its start and
 * end margins would exceed the width inside the padding. onMeasure runs this wrap to size the view
 * from the widest row and the sum of row heights. onLayout repeats it, storing each row's children
 * and height in rows and rowHeights, and then positions them. Children must carry
 * MarginLayoutParams, which both generateLayoutParams overrides supply.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quavovo.hsing.utils.AppUrls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlowLayout extends ViewGroup {

    // 每行的子视图
    private List<List<View>> rows = new ArrayList<>();

    // 每行的高度
    private List<Integer> rowHeights = new ArrayList<>();

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rows.clear();
        rowHeights.clear();

        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        List<View> lineViews = new ArrayList<>();
        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            // The check runs before the child is added. If a lone child is wider than the space
            // while the row is still empty, an empty row of height 0 is pushed first, and then the
            // child starts its own row.
            if ((cWidth + lineWidth + lp.getMarginStart() + lp.getMarginEnd())
                    > (width - getPaddingStart() - getPaddingEnd())) {
                rowHeights.add(lineHeight);
                rows.add(lineViews);

                lineWidth = 0;
                lineHeight = cHeight + lp.topMargin + lp.bottomMargin;
                lineViews = new ArrayList<>();
            }
            lineWidth += cWidth + lp.getMarginStart() + lp.getMarginEnd();
            lineHeight = Math.max(lineHeight, cHeight + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);
        }

        // Adds the row still open after the loop, so rows is never empty, even with no children.
        rowHeights.add(lineHeight);
        rows.add(lineViews);

        int left = getPaddingStart();
        int top = getPaddingTop();

        int rowCount = rows.size();

        // lineViews is the same list object last added to rows, so reversing it in place reorders
        // the row placed last. Earlier rows keep child order, and placement below matches the
        // other branch.
        if (AppUrls.isRtlLanguage()) {
            // 反转最后一行的顺序
            Collections.reverse(lineViews);
            for (int i = 0; i < rowCount; i++) {
                List<View> lineView = rows.get(i);
                int lineHeight1 = rowHeights.get(i);

                // 遍历列表
                for (int j = 0; j < lineView.size(); j++) {
                    View child = lineView.get(j);
                    // GONE children were still counted when rows were split, but they are neither
                    // placed nor advance left.
                    if (child.getVisibility() == View.GONE) {
                        continue;
                    }

                    MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                    // With padding 8, a first child 50 wide with margins 4 and 6 spans 12 to 62,
                    // and left moves to 8 + 60 = 68.
                    int lc = left + lp.getMarginStart();
                    int tc = top + lp.topMargin;
                    int rc = lc + child.getMeasuredWidth();
                    int bc = tc + child.getMeasuredHeight();

                    child.layout(lc, tc, rc, bc);
                    left += child.getMeasuredWidth() + lp.getMarginStart() + lp.getMarginEnd();
                }

                left = getPaddingStart();
                top += lineHeight1;
            }
        } else {
            for (int i = 0; i < rowCount; i++) {
                List<View> lineView = rows.get(i);
                int lineHeight1 = rowHeights.get(i);

                // 遍历列表
                for (int j = 0; j < lineView.size(); j++) {
                    View child = lineView.get(j);
                    if (child.getVisibility() == View.GONE) {
                        continue;
                    }

                    MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                    int lc = left + lp.getMarginStart();
                    int tc = top + lp.topMargin;
                    int rc = lc + child.getMeasuredWidth();
                    int bc = tc + child.getMeasuredHeight();

                    child.layout(lc, tc, rc, bc);
                    left += child.getMeasuredWidth() + lp.getMarginStart() + lp.getMarginEnd();
                }

                left = getPaddingStart();
                top += lineHeight1;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            // In right-to-left mode the first child's end margin is set to 0 on its stored layout
            // params, so the change persists and also affects onLayout.
            if (AppUrls.isRtlLanguage() && i == 0) {
                lp.setMarginEnd(0);
            }

            int cWidth = child.getMeasuredWidth() + lp.getMarginStart() + lp.getMarginEnd();
            int cHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Example with 300 pixels available: children 120, 120 and 100 wide and 40, 50 and 30
            // high (margins included) make rows of 240 and 100. That gives width 240 and height 50
            // + 30 = 80.
            if (lineWidth + cWidth > (widthSize - getPaddingStart() - getPaddingEnd())) {
                width = Math.max(width, lineWidth);
                lineWidth = cWidth;

                height += lineHeight;
                lineHeight = cHeight;
            } else {
                lineWidth += cWidth;
                lineHeight = Math.max(lineHeight, cHeight);
            }

            // The last child closes the open row; with no children the loop never runs and the
            // content size stays 0 by 0 before padding.
            if (i == cCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }

        // EXACTLY takes the given size; AT_MOST and UNSPECIFIED both take the content size plus
        // padding.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width + getPaddingStart() + getPaddingEnd(),
                heightMode == MeasureSpec.EXACTLY ? heightSize : height + getPaddingTop() + getPaddingBottom());
    }
}
