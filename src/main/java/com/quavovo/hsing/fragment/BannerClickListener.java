/*
 * Handles taps on the clan fragment's banner pager. It finds the tapped banner by position and
 * opens its link in the in-app web screen, unless the banner handles the tap itself. Every tap is
 * reported to analytics.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;

import com.quavovo.hsing.activity.ActivityWebActivity;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.AutoScrollViewPager;

import java.util.HashMap;

class BannerClickListener implements AutoScrollViewPager.OnPageClickListener {

    final ClanFragment clanFragment;

    BannerClickListener(ClanFragment clanFragment) {
        this.clanFragment = clanFragment;
    }

    @Override
    public void onPageClick(AutoScrollViewPager view, int position) {
        // position indexes the fragment's banners list directly, so that list must match the pages
        // the pager shows.
        Banner banner = clanFragment.banners.get(position);
        if (!banner.goToAppUrl()) {
            Intent intent = new Intent(clanFragment.getContext(), ActivityWebActivity.class);
            intent.putExtra("extra_object", banner);
            intent.putExtra("actionbar_title", banner.mName);
            intent.putExtra("base_webview_url", banner.mLink);
            intent.putExtra("isNoShowBottomTool", true);
            ActivityLauncher.launch(clanFragment.getContext(), intent);
        }
        // This runs after both branches, so a tap is reported even when no web page opens.
        HashMap<String, String> bannerHashMap = new HashMap<>();
        bannerHashMap.put("homepage_banner_id", banner.mId + "");
        bannerHashMap.put("homepage_banner_name", banner.mName);
        bannerHashMap.put("click_content", "LIVE\u5bb6\u65cf-\u70b9\u51fbbanner");
        ReportUtil.trackAppClick(bannerHashMap);
    }
}
