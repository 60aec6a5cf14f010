package com.quavovo.hsing.adapter;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Once a recommendation cell's cover has its width, its height is made the same, so every cover
 * is square whatever the grid's column width. Runs once.
 */
final class CoverLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RecommendAdapter adapter;
    final RecommendAdapter.RecommendViewHolder holder;
    final int position;

    CoverLayoutListener(RecommendAdapter adapter, RecommendAdapter.RecommendViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onGlobalLayout() {
        int width = holder.portrait.getWidth();
        if (width == 0) {
            return;
        }
        holder.portrait.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ViewGroup.LayoutParams params = holder.portrait.getLayoutParams();
        if (params != null && params.height != width) {
            params.height = width;
            holder.portrait.setLayoutParams(params);
        }
    }
}
