/*
 * Handles a tap on a page of the auto-scrolling banner by opening the tapped banner in
 * ActivityWebActivity and then recording the click. The page index is looked up in
 * SongLibraryActivity.banners, so that list must stay in step with the pager's pages.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;

import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.AutoScrollViewPager;

import java.util.HashMap;

class BannerClickListener implements AutoScrollViewPager.OnPageClickListener {

    final SongLibraryActivity activity;

    BannerClickListener(SongLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageClick(AutoScrollViewPager view, int item) {
        Banner banner = activity.banners.get(item);
        // When goToAppUrl returns true the banner has already handled its own link, so the web
        // page opens only when it returns false.
        if (!banner.goToAppUrl()) {
            Intent i = new Intent(activity, ActivityWebActivity.class);
            i.putExtra("extra_object", banner);
            i.putExtra("actionbar_title", banner.mName);
            i.putExtra("base_webview_url", banner.mLink);
            i.putExtra("isNoShowBottomTool", true);
            ActivityLauncher.launch(activity, i);
        }


        // The reporting below runs on both branches, whether or not the web page was opened.
        ReportUtil.logEvent("singsong_banner", "");
        ReportUtil.reportEventLater(100049);


        HashMap<String, String> data = new HashMap<>();
        data.put("homepage_banner_id", banner.mId + "");
        data.put("homepage_banner_name", banner.mName);
        data.put("click_content", "点歌台-点击banner");
        ReportUtil.reportClickData(data);
    }
}
