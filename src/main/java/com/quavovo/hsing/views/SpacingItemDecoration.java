/*
 * Adds horizontal gaps between the first three items of a RecyclerView: 3.33 dp to the right of
 * item 0, on both sides of item 1, and to the left of item 2. Each neighbouring pair ends up 6.66
 * dp apart, and the outer edges stay flush.
 */
package com.quavovo.hsing.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.DensityUtils;

class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    final RadioEndAudienceFocusDialog owner;

    SpacingItemDecoration(RadioEndAudienceFocusDialog radioEndAudienceFocusDialog) {
        owner = radioEndAudienceFocusDialog;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition returns NO_POSITION, which is -1, for a view not bound to an
        // adapter item. Such views, and positions 3 and above, leave outRect as it was passed in.
        int pos = parent.getChildAdapterPosition(view);

        if (pos == 0) {
            outRect.left = 0;
            outRect.right = DensityUtils.dp2px(3.33f);
        } else if (pos == 1) {
            outRect.left = DensityUtils.dp2px(3.33f);
            outRect.right = DensityUtils.dp2px(3.33f);
        } else if (pos == 2) {
            outRect.left = DensityUtils.dp2px(3.33f);
            outRect.right = 0;
        }
    }
}
