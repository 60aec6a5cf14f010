/*
 * Gives the recommend grid its span sizes. Items of the banner view type, and the position equal
 * to the adapter's total count, take 2 spans; all other positions take 1. For example, with a
 * total count of 6 and no banner, positions 0–5 take 1 span and position 6 takes 2.
 */
package com.quavovo.hsing.room.live.ui;

import androidx.recyclerview.widget.GridLayoutManager;

import com.quavovo.hsing.adapter.BaseLoadMoreAdapter;
import com.quavovo.hsing.room.live.adapter.AnchorListAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class RecommendSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final LiveRoomRecommendFragment fragment;

    RecommendSpanSizeLookup(LiveRoomRecommendFragment liveRoomRecommendFragment) {
        this.fragment = liveRoomRecommendFragment;
    }

    @Override // androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
    public int getSpanSize(int i) {
        BaseLoadMoreAdapter adapter = this.fragment.getAdapter();
        // The adapter must already be set when the layout manager asks; a null adapter throws
        // here.
        Intrinsics.checkNotNull(adapter);
        int itemViewType = adapter.getItemViewType(i);
        int typeBanner = AnchorListAdapter.TYPE_BANNER;
        int spanSize = 2;
        if (itemViewType != typeBanner) {
            BaseLoadMoreAdapter adapter2 = this.fragment.getAdapter();
            // A null adapter on this second read also gives span 1.
            if (adapter2 == null || i != adapter2.getTotalCount()) {
                spanSize = 1;
            }
        }
        return spanSize;
    }
}
