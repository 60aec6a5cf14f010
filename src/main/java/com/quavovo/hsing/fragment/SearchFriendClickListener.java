/*
 * Click handler that only reports analytics. It sends a click_content event through
 * ReportUtil.trackAppClick and then logs the view click with the Sensors Data helper. It changes
 * no fragment state and opens no screen.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.ReportUtil;

import java.util.HashMap;

class SearchFriendClickListener implements View.OnClickListener {

    SearchFriendClickListener(final ContactsFriendsFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // A new map is built on each click, so separate events never share or reuse the same
        // entries.
        HashMap<String, String> map = new HashMap<>();
        map.put("click_content", "好友页-点击搜索好友");
        ReportUtil.trackAppClick(map);


//神策sdk埋点
SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private final ContactsFriendsFragment fragment;
}
