package com.quavovo.hsing.adapter;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Once a recommendation cell's cover has its width, its height is made the same, so every cover
 * is square whatever the grid's column width; the first (large) cell shows the 4:3 band the
 * adapter cuts for it. Runs once.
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
        int height = position == 0 ? width / 4 * 3 : width;
        if (params != null && params.height != height) {
            params.height = height;
            holder.portrait.setLayoutParams(params);
        }
    }
}
