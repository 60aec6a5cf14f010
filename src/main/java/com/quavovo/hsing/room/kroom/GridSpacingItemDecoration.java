/*
 * Sets per-item offsets for a grid RecyclerView: the first row gets topSpacing above it, the other
 * rows firstRowTop, and the last row gets bottomSpacing below it. The column gap is split so that
 * every cell gives up the same total width.
 */
package com.quavovo.hsing.room.kroom;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int topSpacing;
    private int bottomSpacing;
    private int firstRowTop;
    private int sideSpacing;
    private int spanCount;

    /*
     * topSpacing 第一行之上的间距
     * bottomSpacing 最后一行之下的间距
     * firstRowTop 除第一行外，每行之上的间距
     * sideSpacing 列之间的间距
     * spanCount 列数
     * */
    public GridSpacingItemDecoration(int topSpacing, int bottomSpacing, int firstRowTop, int sideSpacing, int spanCount) {
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
        this.firstRowTop = firstRowTop;
        this.sideSpacing = sideSpacing;
        this.spanCount = spanCount;
    }

    private boolean isFirstRow(int position) {
        return position < spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = firstRowTop;
        outRect.bottom = 0;
        int position = parent.getChildLayoutPosition(view);
        int total = parent.getAdapter().getItemCount();
        if (isFirstRow(position)) {
            outRect.top = topSpacing;
        }
        if (isLastRow(position, total)) {
            outRect.bottom = bottomSpacing;
        }

        // 列间距平均分摊到每列的左右两侧
        float leftAdd = 1f * (spanCount - 1) * sideSpacing / spanCount;
        outRect.left = (int) (position % spanCount * (sideSpacing - leftAdd));
        outRect.right = (int) (leftAdd - position % spanCount * (sideSpacing - leftAdd));

    }

    private boolean isLastRow(int position, int count) {
        // With count 7 and spanCount 3 the last row holds 7 % 3 = 1 item, so only position 6
        // matches; with count 6 the full last row is positions 3 to 5.
        if (count % spanCount == 0) {
            return count - position <= spanCount;
        }
        return count - position <= count % spanCount;
    }
}
