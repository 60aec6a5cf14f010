/*
 * When run, requests the next page from a BaseLoadMoreAdapter's loadMoreListener, and does nothing
 * if no listener is set.
 */
package com.quavovo.hsing.adapter;

class LoadMoreRunnable implements Runnable {
    final BaseLoadMoreAdapter adapter;
    
    LoadMoreRunnable(BaseLoadMoreAdapter baseLoadMoreAdapter) {
        this.adapter = baseLoadMoreAdapter;
    }
    
    @Override
    public void run() {
        if (adapter.loadMoreListener != null) {
            adapter.loadMoreListener.onLoadMore();
        }
    }
}
