/*
 * Handles taps on an auto-scrolling banner pager. The tapped position picks a Banner from the
 * holder's list. A banner whose goToAppUrl() returns false opens ActivityWebActivity, which is
 * given the Banner itself, its name as the action bar title and its link as the page URL.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ActivityWebActivity;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.views.AutoScrollViewPager;

final class BannerPageListener implements AutoScrollViewPager.OnPageClickListener {
    final RecomDataAdapter.BannerHolder holder;

    @Override
    public final void onPageClick(AutoScrollViewPager pager, int position) {
        // A null list, or a position at or past the list size, is ignored, so a stale position can
        // never index past the end.
        if (this.holder.getBanners() != null && this.holder.getBanners().size() > position) {
            Object item = this.holder.getBanners().get(position);
            Banner banner = (Banner)item;
            // banners without an in-app target open in the web page
            if (!banner.goToAppUrl()) {
                Intent intent = new Intent(HSingApplication.getContext(), ActivityWebActivity.class);
                intent.putExtra("extra_object", banner);
                intent.putExtra("actionbar_title", banner.mName);
                intent.putExtra("base_webview_url", banner.mLink);
                ActivityLauncher.start(HSingApplication.getContext(), intent);
            }
        }

    }

    BannerPageListener(RecomDataAdapter.BannerHolder holder) {
        this.holder = holder;
    }
}
