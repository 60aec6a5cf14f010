/*
 * Handles taps on pages of the banner pager that belongs to a banner holder. The tapped banner
 * either handles its own in-app link or opens in a web activity. Every tap on a valid position is
 * then reported with the banner id, the banner name and a click label chosen from the adapter's
 * current position.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.ActivityWebActivity;
import com.quavovo.hsing.model.Banner;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.AutoScrollViewPager;

import java.util.HashMap;

final class BannerPageClickListener implements AutoScrollViewPager.OnPageClickListener {

    @Override
    public final void onPageClick(AutoScrollViewPager pager, int position) {
		// A null banner list, or a position past its end, is ignored, so nothing is opened or
		// reported.
		if (owner.getBanners() != null && owner.getBanners().size() > position) {
			Banner banner = owner.getBanners().get(position);
			// When goToAppUrl returns false, the banner link opens in the web activity with the
			// banner name as the title and the bottom tool hidden.
			if(!banner.goToAppUrl()) {
				Intent intent = new Intent(HSingApplication.getAppContext(), ActivityWebActivity.class);
				intent.putExtra("extra_object", banner);
				intent.putExtra("actionbar_title", banner.mName);
				intent.putExtra("base_webview_url", banner.mLink);
				intent.putExtra("isNoShowBottomTool", true);
				ActivityLauncher.start(HSingApplication.getAppContext(), intent);
			}

			HashMap<String, String> dataMap = new HashMap();
			dataMap.put("homepage_banner_id", banner.mId + "");
			String bannerName = banner.mName;
			dataMap.put("homepage_banner_name", bannerName);
			// Positions 1 and 2 and the ktv_recom id each get their own label; any other value
			// falls back to the family-room label.
			if (owner.getAdapter().getCurrentPosition() == 1) {
                dataMap.put( "click_content", "LIVE K房-点击banner");
            } else if (owner.getAdapter().getCurrentPosition() == 2) {
                dataMap.put( "click_content", "LIVE语聊-点击banner");
            } else if (owner.getAdapter().getCurrentPosition() == R.id.ktv_recom) {
                dataMap.put( "click_content", "LIVE推荐-点击banner");
            } else {
                dataMap.put( "click_content", "LIVE家族房-点击banner");
            }

			ReportUtil.trackAppClick(dataMap);
		}
    }

    BannerPageClickListener(LiveDataAdapter.KBannerHolder holder) {
        this.owner = holder;
    }

    final LiveDataAdapter.KBannerHolder owner;
}
