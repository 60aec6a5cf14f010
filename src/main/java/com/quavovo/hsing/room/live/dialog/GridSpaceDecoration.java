/*
 * Item decoration that gives every grid cell 8.5dp padding on each side and 7dp at the bottom, and
 * adds 19dp at the top for the first four adapter positions.
 */
package com.quavovo.hsing.room.live.dialog;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.DimenUtil;

public final class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    GridSpaceDecoration() {}

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Positions 0 to 3 get the top gap and position 4 gets 0; a view with no adapter position
        // (-1) also gets the gap.
        outRect.top = position < 4 ? DimenUtil.dp2px(19.0F) : 0;
        outRect.bottom = DimenUtil.dp2px(7.0F);
        outRect.left = DimenUtil.dp2px(8.5F);
        outRect.right = DimenUtil.dp2px(8.5F);
    }
}
