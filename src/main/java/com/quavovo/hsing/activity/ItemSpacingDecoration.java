/*
 * Adds horizontal gaps between RecyclerView items that are laid out three to a row, choosing the
 * column from the adapter position modulo 3.
 */
package com.quavovo.hsing.activity;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.DimenUtil;

import kotlin.jvm.internal.Intrinsics;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    ItemSpacingDecoration() {}

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(rect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        int childPos = recyclerView.getChildAdapterPosition(view);
        // Column 0 gets 4dp on the right, column 1 gets 4dp on both sides, and column 2 gets 4dp
        // on the left. This makes each inner gap 8dp and keeps the outer edges flush. For example,
        // position 5 gives 5 % 3 = 2, a right-hand item. NO_POSITION (-1) gives -1, which hits the
        // default case and leaves the rect unchanged.
        switch (childPos % 3) {
            case 0:
                rect.left = 0;
                rect.right = DimenUtil.dp(4.0f);
                return;
            case 1:
                rect.left = DimenUtil.dp(4.0f);
                rect.right = DimenUtil.dp(4.0f);
                return;
            case 2:
                rect.left = DimenUtil.dp(4.0f);
                rect.right = 0;
                return;
            default:
                return;
        }
    }
}
