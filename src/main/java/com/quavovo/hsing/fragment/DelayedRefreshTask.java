package com.quavovo.hsing.fragment;

/**
 * Refreshes the feed when run; posted 2000 ms after event 10101.
 */
class DelayedRefreshTask implements Runnable {
    final DiscoverFragment fragment;

    DelayedRefreshTask(DiscoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshData();
    }
}
