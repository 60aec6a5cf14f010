/*
 * Sets item spacing for the recommend grid, using the same span sizes that its GridLayoutManager
 * uses. Every item gets 5dp above and below, except that positions 0 and 1 have no top gap.
 * Full-width items get no side insets, and the banner at BANNER_POSITION also loses its vertical
 * gap when banners exist. Half-width items alternate by parity: even ones get 14dp on the left and
 * 5dp on the right, odd ones the reverse.
 */
package com.quavovo.hsing.room.live.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.room.live.adapter.AnchorListAdapter;
import com.quavovo.hsing.utils.DimenUtil;

import kotlin.jvm.internal.Intrinsics;

public final class RecommendItemDecoration extends RecyclerView.ItemDecoration {
    final LiveRoomRecommendFragment fragment;
    final GridLayoutManager manager;

    RecommendItemDecoration(LiveRoomRecommendFragment liveRoomRecommendFragment, GridLayoutManager gridLayoutManager) {
        this.fragment = liveRoomRecommendFragment;
        this.manager = gridLayoutManager;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(rect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(recyclerView, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        int spanSize = this.manager.getSpanSizeLookup().getSpanSize(childAdapterPosition);
        // Whether banners exist decides both the banner's zero spacing and the index shift applied
        // below.
        boolean hasBanners = this.fragment.getBannerList().size() > 0;
        rect.top = DimenUtil.dp(5.0f);
        rect.bottom = DimenUtil.dp(5.0f);
        // Positions 0 and 1 make up the first row of two half-width items, so they sit flush with
        // the top.
        if (childAdapterPosition < 2) {
            rect.top = 0;
        }
        if (spanSize == 2) {
            rect.left = 0;
            rect.right = 0;
            if (hasBanners && childAdapterPosition == AnchorListAdapter.BANNER_POSITION) {
                rect.top = 0;
                rect.bottom = 0;
                return;
            }
            return;
        }
        if (hasBanners && childAdapterPosition > AnchorListAdapter.BANNER_POSITION) {
            // With a banner present, the index drops by one after it so column parity ignores the
            // full-width banner. For example, with BANNER_POSITION at 2, position 3 becomes 2 and
            // gets the left-column insets.
            childAdapterPosition--;
        }
        // For RecyclerView.NO_POSITION (-1), -1 % 2 is -1 in Java, so neither branch runs and the
        // side insets stay as they came in.
        int i = childAdapterPosition % 2;
        if (i != 0) {
            if (i == 1) {
                rect.left = DimenUtil.dp(5.0f);
                rect.right = DimenUtil.dp(14.0f);
                return;
            }
            return;
        }
        rect.left = DimenUtil.dp(14.0f);
        rect.right = DimenUtil.dp(5.0f);
    }
}
