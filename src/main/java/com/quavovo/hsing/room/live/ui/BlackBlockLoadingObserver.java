/*
 * Mirrors the loading flag onto the blacklist adapter. While loading, the adapter reports no more
 * items, and once loading ends it reports more again.
 */
package com.quavovo.hsing.room.live.ui;

import androidx.lifecycle.Observer;

final class BlackBlockLoadingObserver implements Observer<Boolean> {
    final BlackBlockFragment fragment;

    @Override
    public final void onChanged(Boolean isLoading) {
        fragment.getAdapter().setHasMore(!isLoading.booleanValue());
    }

    BlackBlockLoadingObserver(BlackBlockFragment fragment) {
        this.fragment = fragment;
    }
}
