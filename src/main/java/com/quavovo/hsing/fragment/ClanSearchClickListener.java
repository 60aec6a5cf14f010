/*
 * Opens the clan search screen when the search control is tapped. The view is first tagged with a
 * fixed analytics label, the search activity is started from the clan fragment, and the click is
 * then reported to the analytics helper.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.SearchClanActivity;
import com.quavovo.hsing.utils.ReportUtil;

class ClanSearchClickListener implements View.OnClickListener {
    final ClanFragment fragment;

    ClanSearchClickListener(ClanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ReportUtil.setViewContent(view, "LIVE家族-点击搜索");
        Intent intent = new Intent(this.fragment.getActivity(), SearchClanActivity.class);
        this.fragment.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
