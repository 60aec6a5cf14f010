/*
 * Offsets each card so the row has edge space at both ends and half the between gap on each side
 * of a card, so neighbours sit one full gap apart. RecomKRoomItemDecoration passes its own sizes
 * through the protected constructor.
 */
package com.quavovo.hsing.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.DensityUtils;

/**
 * Spacing of the horizontal recommended-user row: 13.33dp before the first card and after the
 * last, 8dp between cards (mirrored in RTL layouts).
 */
public class RecomUserItemDecoration extends RecyclerView.ItemDecoration {
    private final int edge;
    private final int between;

    public RecomUserItemDecoration() {
        this(DensityUtils.dip2px(13.33f), DensityUtils.dip2px(8f));
    }

    protected RecomUserItemDecoration(int edge, int between) {
        this.edge = edge;
        this.between = between;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The count comes from the RecyclerView state at layout time, which is how the last card
        // is found.
        int count = state.getItemCount();
        // With the defaults, 13.33dp edge and 8dp between, the first card gets 13.33dp before it
        // and 4dp after, and a middle card gets 4dp on each side. A one-card row matches both ends
        // and gets edge on both sides. between / 2 is integer division, so an odd pixel count
        // loses one pixel.
        int start = position == 0 ? edge : between / 2;
        int end = position == count - 1 ? edge : between / 2;
        // In RTL the start side is the right, so the two values swap.
        if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            outRect.set(end, 0, start, 0);
        } else {
            outRect.set(start, 0, end, 0);
        }
    }
}
