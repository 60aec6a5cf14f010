/*
 * Watches a RecyclerView's scrolling and asks the BaseRecyclerAdapter to load more once the last
 * adapter position is visible. It shares the adapter's scrolled flag between its two callbacks:
 * onScrolled arms the flag, and onScrollStateChanged loads when scrolling stops at the end.
 */
package com.quavovo.hsing.adapter;

import androidx.recyclerview.widget.RecyclerView;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final BaseRecyclerAdapter adapter;
    final RecyclerView.LayoutManager layoutManager;

    LoadMoreScrollListener(BaseRecyclerAdapter baseRecyclerAdapter, RecyclerView.LayoutManager layoutManager) {
        this.adapter = baseRecyclerAdapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        super.onScrollStateChanged(recyclerView, state);
        // State 0 is the idle state. With 20 items, loading starts only when position 19 is the
        // last one visible and the scrolled flag is set.
        if (state == 0 && this.adapter.scrolled
                && BaseRecyclerAdapter.lastVisiblePosition(this.layoutManager) + 1 == this.adapter.getItemCount()) {
            this.adapter.loadMore();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // position of the last visible item
        int lastVisiblePosition = BaseRecyclerAdapter.lastVisiblePosition(this.layoutManager);
        // Away from the end, the flag is set so the next idle state at the end can trigger
        // loading.
        if (lastVisiblePosition + 1 != this.adapter.getItemCount()) {
            this.adapter.scrolled = true;
            return;
        }
        // Nothing happens while an empty or error view exists, or when items exist, all have been
        // loaded and none are pending.
        if (!(this.adapter.emptyView != null || this.adapter.errorView != null
                || (this.adapter.items.size() > 0 && this.adapter.hasLoadedAll && this.adapter.pendingItems.isEmpty()))) {
            // Reaching the end without a prior scroll, such as a short list that fills the screen,
            // loads at once if auto-load is on. Otherwise onScrollToEnd fires once, and setting
            // the flag stops it from repeating.
            if (this.adapter.autoLoad && !this.adapter.scrolled) {
                this.adapter.loadMore();
            } else if (!this.adapter.scrolled) {
                this.adapter.onScrollToEnd();
                this.adapter.scrolled = true;
            }
        }
    }
}
