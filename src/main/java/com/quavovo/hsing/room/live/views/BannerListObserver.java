/*
 * Passes each emitted banner list to the static LiveBannerLayout.updateBannerList together with
 * the layout this instance was built for, so one instance serves one layout.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.model.Banner;

import java.util.List;

final class BannerListObserver implements Observer<List<? extends Banner>> {
    final LiveBannerLayout layout;

    BannerListObserver(LiveBannerLayout liveBannerLayout) {
        this.layout = liveBannerLayout;
    }

    @Override
    public final void onChanged(List<? extends Banner> list) {
        LiveBannerLayout.updateBannerList(this.layout, list);
    }
}
