/*
 * Opens the tapped page of a top banner. The holder's banner list is indexed by the page position,
 * and when banner.goToAppUrl() returns false a web page activity is started from the application
 * instance, with the banner's name as title and its link as URL.
 */
package com.quavovo.hsing.room.live.adapter;

import android.content.Intent;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ActivityWebActivity;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.views.AutoScrollViewPager;

import kotlin.jvm.internal.Intrinsics;

final class BannerPageChangeListener implements AutoScrollViewPager.OnPageClickListener {
    final AnchorListAdapter.TopBannerHolder host;

    BannerPageChangeListener(AnchorListAdapter.TopBannerHolder host) {
        this.host = host;
    }

    @Override // com.quavovo.hsing.views.AutoScrollViewPager.OnPageClickListener
    public final void onPageClick(AutoScrollViewPager autoScrollViewpager, int position) {
        // A null list or a position at or past its size is ignored, so a stale page index can't
        // throw; for example, position 3 with 3 banners does nothing.
        if (this.host.getBannerList() != null && this.host.getBannerList().size() > position) {
            Object entry = this.host.getBannerList().get(position);
            Intrinsics.checkNotNullExpressionValue(entry, "mBannerList.get(position)");
            Banner banner = (Banner) entry;
            if (!banner.goToAppUrl()) {
                Intent intent = new Intent(HSingApplication.getInstance(), ActivityWebActivity.class);
                // The whole banner object also goes along under extra_object, and
                // isNoShowBottomTool is set to true.
                intent.putExtra("extra_object", banner);
                intent.putExtra("actionbar_title", banner.mName);
                intent.putExtra("base_webview_url", banner.mLink);
                intent.putExtra("isNoShowBottomTool", true);
                ActivityLauncher.start(HSingApplication.getInstance(), intent);
            }
        }
    }
}
