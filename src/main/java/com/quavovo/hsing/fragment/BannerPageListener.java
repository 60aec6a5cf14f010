/*
 * Handles taps on pages of the rank fragment's auto-scrolling banner pager. The tapped position
 * selects a banner from the fragment's banners list. Unless the banner's goToAppUrl call returns
 * true, the banner's link opens in a web activity. The click is always reported with the banner's
 * id and name.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;

import com.quavovo.hsing.activity.ActivityWebActivity;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.AutoScrollViewPager;

import java.util.HashMap;

class BannerPageListener implements AutoScrollViewPager.OnPageClickListener {
    final RankFragment fragment;

    BannerPageListener(RankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageClick(AutoScrollViewPager pager, int position) {
        // The page position is used directly as an index, so it must lie within fragment.banners;
        // the pager pages and this list have to stay in step.
        Banner banner = fragment.banners.get(position);
        if (!banner.goToAppUrl()) {
            Intent intent = new Intent(fragment.getActivity(), ActivityWebActivity.class);
            // The web activity receives the whole banner under "extra_object", its name as the
            // action bar title and its link as the URL to load. The bottom toolbar is hidden.
            intent.putExtra("extra_object", banner);
            intent.putExtra("actionbar_title", banner.mName);
            intent.putExtra("base_webview_url", banner.mLink);
            intent.putExtra("isNoShowBottomTool", true);
            ActivityLauncher.launch(fragment.getActivity(), intent);
            ReportUtil.reportEventType("home_rank_banner", "");
        }
        // This runs on both branches, so the click is tracked whether or not the web page was
        // opened.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("homepage_banner_id", "" + banner.mId);
        hashMap.put("homepage_banner_name", banner.mName);
        hashMap.put("click_content", "\u9996\u9875\u699c\u5355-\u70b9\u51fbbanner");
        ReportUtil.trackAppClick(hashMap);
    }
}
