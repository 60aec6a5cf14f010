/*
 * Turns swipe-to-refresh on only while a grid list is scrolled all the way to its top, and leaves
 * the setting alone during a refresh.
 */
package com.quavovo.hsing.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.views.HSingSwipeRefreshLayout;

public class SwipeRefreshScrollListener extends RecyclerView.OnScrollListener {
    private HSingSwipeRefreshLayout refreshLayout;

    /**
     * Without a layout, onScrolled returns at once and the listener does nothing.
     */
    public SwipeRefreshScrollListener() {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    public SwipeRefreshScrollListener(HSingSwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (refreshLayout == null) {
            return;
        }
        // The enabled state is only changed while the layout is not refreshing.
        if (!refreshLayout.isRefreshing()) {
            // The cast requires a GridLayoutManager; any other layout manager throws
            // ClassCastException.
            GridLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView
                    .getLayoutManager();
            //列表回到顶部时才允许下拉刷新
            int firstCompletelyVisibleItemPosition = linearLayoutManager
                    .findFirstCompletelyVisibleItemPosition();
            // Position 0 fully visible means the list is at its top. The -1 returned when no item
            // is fully visible also disables refresh.
            if (firstCompletelyVisibleItemPosition == 0) {
                refreshLayout.setEnabled(true);
            } else {
                refreshLayout.setEnabled(false);
            }
        }
    }
}
