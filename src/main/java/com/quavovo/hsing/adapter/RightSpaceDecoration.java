/*
 * Gives every item of the RecyclerView it decorates the same right gap of DensityUtils.dp(10), the
 * last item included, and leaves the other three sides of outRect as passed in.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.DensityUtils;

class RightSpaceDecoration extends RecyclerView.ItemDecoration {
    final SongFriendsCircleAdapter.BannerHeaderHolder holder;
    final SongFriendsCircleAdapter adapter;

    RightSpaceDecoration(SongFriendsCircleAdapter.BannerHeaderHolder holder, SongFriendsCircleAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = DensityUtils.dp(10);
    }
}
