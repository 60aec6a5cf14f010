/*
 * Spaces the cells of a two-column grid by adapter position. Positions 0 and 1 get a 5dp top. Even
 * positions get 5dp on the right and odd positions 5dp on the left. All positions but 6 and 7 get
 * a 9dp bottom.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.DimenUtil;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    GridSpacingItemDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildLayoutPosition(view);
        if (pos == 0 || pos == 1) {
            outRect.top = DimenUtil.dp2px(5F);
        }

        if (pos % 2 == 0) {
            // 偶数排在左边
            outRect.left = 0;
            outRect.right = DimenUtil.dp2px(5F);
        } else {
            // 奇数排在右边
            outRect.left = DimenUtil.dp2px(5F);
            outRect.right = 0;
        }

        // Example: position 3 gets 5dp left, 0 right, a 9dp bottom and no top offset.
        if (pos != 6 && pos != 7) {
            outRect.bottom = DimenUtil.dp2px(9F);
        }
    }
}
