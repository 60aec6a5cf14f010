package com.quavovo.hsing.utils;

import android.os.Bundle;

import com.quavovo.hsing.background.ThreadManager;

/**
 * Hands a charm rank read from the cache (on the reader's thread) back to its manager on the main
 * thread, which parses it and tells the listeners (the *Updated callbacks).
 */
class CachedRankCallback implements CharmPopularityRankManager.RankCallback {
    final CharmPopularityRankManager manager;

    CachedRankCallback(CharmPopularityRankManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(Bundle tag, String responseJson) {
        ThreadManager.getInstance().getMainHandler().post(
                () -> CharmPopularityRankManager.dispatchCachedRank(manager, tag, responseJson));
    }
}
