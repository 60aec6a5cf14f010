/*
 * Linear layout manager for the star ranking list that reports it cannot scroll vertically, so the
 * RecyclerView ignores vertical drags on the list.
 */
package com.quavovo.hsing.fragment;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

class StarRankingLayoutManager extends LinearLayoutManager {
    final StarRankingFragment fragment;

    StarRankingLayoutManager(StarRankingFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
