/*
 * Routes a click on a banner page of LiveFragment. When the banner's goToAppUrl() returns false,
 * ActivityWebActivity is launched through ActivityLauncher, carrying the Banner object, its mName
 * as the title extra and its mLink as the URL extra.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ActivityWebActivity;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.views.AutoScrollViewPager;

import kotlin.jvm.internal.Intrinsics;

final class LiveFragmentBannerClickListener implements AutoScrollViewPager.OnPageClickListener {
    final LiveFragment fragment;

    LiveFragmentBannerClickListener(LiveFragment liveFragment) {
        this.fragment = liveFragment;
    }

    @Override
    public final void onPageClick(AutoScrollViewPager autoScrollViewPager, int position) {
        // The page position is used as an index into the fragment's banner list; an out-of-range
        // position throws and a null entry fails the Kotlin null check.
        Object obj = LiveFragment.getBanners(this.fragment).get(position);
        Intrinsics.checkNotNullExpressionValue(obj, "mBannerList[position]");
        Banner banner = (Banner) obj;
        if (!banner.goToAppUrl()) {
            Intent intent = new Intent(HSingApplication.getAppContext(), ActivityWebActivity.class);
            intent.putExtra("extra_object", banner);
            intent.putExtra("actionbar_title", banner.mName);
            intent.putExtra("base_webview_url", banner.mLink);
            ActivityLauncher.startActivity(HSingApplication.getAppContext(), intent);
        }
    }
}
