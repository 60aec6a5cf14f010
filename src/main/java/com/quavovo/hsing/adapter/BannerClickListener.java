/*
 * Handles a tap on a page of the banner carousel in SongFriendsCircleAdapter's header. It looks
 * the banner up in that adapter's banners list by the page's real position. When the banner does
 * not handle the tap itself, it opens the banner in ActivityWebActivity, and in every case it
 * reports the click.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ActivityWebActivity;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.AutoScrollViewPager;

import java.util.HashMap;

class BannerClickListener implements AutoScrollViewPager.OnPageClickListener {
    final SongFriendsCircleAdapter.BannerHeaderHolder holder;
    final SongFriendsCircleAdapter owner;

    BannerClickListener(SongFriendsCircleAdapter.BannerHeaderHolder holder, SongFriendsCircleAdapter owner) {
        this.holder = holder;
        this.owner = owner;
    }

    @Override
    public void onPageClick(AutoScrollViewPager viewPager, int realPosition) {
        final Banner banner = owner.banners.get(realPosition);
        // The web page opens only when goToAppUrl returns false; a true result skips it, but the
        // click is still reported below.
        if (!banner.goToAppUrl()) {
            Intent intent = new Intent(HSingApplication.getAppContext(), ActivityWebActivity.class);
            intent.putExtra("extra_object", banner);
            intent.putExtra("actionbar_title", banner.mName);
            intent.putExtra("base_webview_url", banner.mLink);
            intent.putExtra("isNoShowBottomTool", true);
            ActivityLauncher.startActivity(HSingApplication.getAppContext(), intent);
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("homepage_banner_id", "" + banner.mId);
        map.put("homepage_banner_name", banner.mName);
        map.put("click_content", "首页歌友圈-点击banner");
        ReportUtil.trackAppClick(map);
    }
}
