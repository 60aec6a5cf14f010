/*
 * Gives every item of the RecyclerView it decorates a right-side gap of DensityUtils.dp(20f)
 * through getItemOffsets.
 */
package com.quavovo.hsing.room.live.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.DensityUtils;

class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    final HandToolAdapter.HandToolViewHolder holder;
    final HandToolAdapter adapter;

    SpacingItemDecoration(HandToolAdapter.HandToolViewHolder holder, HandToolAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base offsets from super are kept and only the right edge is replaced, so left, top
        // and bottom stay as the base class set them.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.right = DensityUtils.dp(20.f);
    }
}
