/*
 * Hides the banner layout while the observed flag is true and shows it when the flag is false.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

final class BannerVisibilityObserver implements Observer<Boolean> {
    final LiveBannerLayout layout;

    BannerVisibilityObserver(LiveBannerLayout liveBannerLayout) {
        this.layout = liveBannerLayout;
    }

    @Override
    public final void onChanged(Boolean bool) {
        LiveBannerLayout liveBannerLayout = this.layout;
        // 4 is View.INVISIBLE, so the banner keeps its space in the parent; 0 is View.VISIBLE.
        liveBannerLayout.setVisibility(bool.booleanValue() ? 4 : 0);
    }
}
