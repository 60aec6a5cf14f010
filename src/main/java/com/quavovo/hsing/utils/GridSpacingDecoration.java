/*
 * Item decoration that spaces grid cells. Each cell gets half the vertical and horizontal spacing
 * on every side, so two neighbours add up to the full gap, while first-row tops and last-row
 * bottoms use their own sizes. Rows are computed as position / spanCount and columns as position %
 * spanCount.
 */
package com.quavovo.hsing.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int firstRowTop;
    private int lastRowBottom;
    private int verticalSpacing;
    private int horizontalSpacing;
    private int spanCount;

    /**
     * Edge insets for the outer columns; they stay 0 and are applied only when spanCount is below
     * 3.
     */
    private int edgeLeft = 0;
    private int edgeRight = 0;

    public GridSpacingDecoration(int firstRowTop, int lastRowBottom, int verticalSpacing, int horizontalSpacing, int spanCount) {
        this.firstRowTop = firstRowTop;
        this.lastRowBottom = lastRowBottom;
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
        this.spanCount = spanCount;
    }

    private boolean isFirstRow(int position) {
        return position < spanCount;
    }

    /**
     * Compares the item's row with (childCount - 1) / spanCount. With 7 items in 3 columns, position 6
     * sits in row 2, which counts as the last row.
     */
    private boolean isLastRow(int position, int childCount) {
        int column = (childCount - 1) / spanCount;
        return (position / spanCount) == column;
    }

    private boolean isFirstColumn(int position) {
        return (position % spanCount) == 0;
    }

    private boolean isLastColumn(int position) {
        return (position % spanCount) == (spanCount - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        int childCount = parent.getAdapter().getItemCount();

        // verticalSpacing 10 gives 5 above and 5 below; an odd value such as 9 gives 4 and 4
        // because of integer division.
        outRect.top = verticalSpacing / 2;
        outRect.bottom = verticalSpacing / 2;
        if (isFirstRow(position)) {
            outRect.top = firstRowTop;
        }

        if (isLastRow(position, childCount)) {
            outRect.bottom = lastRowBottom;
        }

        outRect.left = horizontalSpacing / 2;
        outRect.right = horizontalSpacing / 2;
        // With 2 columns, position 2 is in column 0 and gets edgeLeft; with 3 or more columns the
        // outer cells keep the half spacing.
        if (isFirstColumn(position) && spanCount < 3) {
            outRect.left = edgeLeft;
        }

        if (isLastColumn(position) && spanCount < 3) {
            outRect.right = edgeRight;
        }
    }
}
