/*
 * When tapped, opens the ranking screen for the entry the scrolling layout is showing, and does
 * nothing except the analytics report when charmItems is null. It tags the view with a report
 * label chosen by from, reads the item at currentIndex, and picks a target by type: a full-screen
 * web page for clan, singer and judger, CharmActivity for charm, popular and gift, and
 * RadioLiveCharmActivity for anything else.
 */
package com.quavovo.hsing.views;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.CharmActivity;
import com.quavovo.hsing.activity.RadioLiveCharmActivity;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.UserInfoManager;

class ScrollLinearRankClickListener implements View.OnClickListener {
    final ScrollLinearLayout layout;

    ScrollLinearRankClickListener(ScrollLinearLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        String rankType;
        Intent intent;
        if(this.layout.charmItems != null) {
            if(this.layout.from == 1) {
                // from values 1 and 2 get their own labels, and any other value, including 0, gets
                // the third.
                ReportUtil.setViewContent(v, "LIVE K房-点击榜单");
            }
            else if(this.layout.from == 2) {
                ReportUtil.setViewContent(v, "LIVE语聊-点击榜单");
            }
            else {
                ReportUtil.setViewContent(v, "LIVE家族房-点击榜单");
            }

            // This throws if currentIndex is outside the list, and item.type must be non-null
            // because equals is called on it.
            KTVCharmItem item = this.layout.charmItems.get(this.layout.currentIndex);
            if(item.type.equals("clan") || item.type.equals("singer") || item.type.equals("judger")) {
                if(item.type.equals("clan")) {
                    rankType = "room";
                }
                else {
                    // The mapping is clan to room, singer to singer and judger to rich.
                    rankType = item.type.equals("singer") ? "singer" : "rich";
                }

                intent = new Intent(this.layout.getContext(), BaseWebViewActivity.class);
                StringBuilder builder = new StringBuilder();
                builder.append(AppUrls.familyPkUrl);
                builder.append("&rank=");
                builder.append(rankType);
                builder.append("&sid=");
                // Example: rank singer produces familyPkUrl + "&rank=singer&sid=" + the config
                // sid, which is appended straight onto familyPkUrl's existing query.
                builder.append(ReportUtil.getConfig().sid);
                intent.putExtra("base_webview_url", builder.toString());
                intent.putExtra("extra_full_web", true);
                intent.putExtra("extra_fid", UserInfoManager.getInstance().getCurrentUser().fid);
            }
            else if(item.type.equals("charm") || item.type.equals("popular") || item.type.equals("gift")) {
                intent = new Intent(this.layout.getContext(), CharmActivity.class);
                intent.putExtra("extra_select_tab", item.sub_type);
                intent.putExtra("extra_type", item.type);
            }
            else {
                intent = new Intent(this.layout.getContext(), RadioLiveCharmActivity.class);
                // Here the tab goes under the key select_tab, while the CharmActivity branch uses
                // extra_select_tab.
                intent.putExtra("select_tab", item.sub_type);
                intent.putExtra("extra_type", item.type);
            }

            ActivityLauncher.startActivity(this.layout.getContext(), intent);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
