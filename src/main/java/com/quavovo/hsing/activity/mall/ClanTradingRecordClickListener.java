/*
 * When clicked, sets the ClanTradingRecordActivity's lastId to 0, requests the family background
 * bills with that 0, and then reports the click to Sensors Data analytics.
 */
package com.quavovo.hsing.activity.mall;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.MallApi;

class ClanTradingRecordClickListener implements View.OnClickListener {

    final  ClanTradingRecordActivity activity;

    ClanTradingRecordClickListener(ClanTradingRecordActivity activity){
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // lastId is written before the call, so the request and any later read of lastId both see
        // 0.
        activity.lastId = 0;
        MallApi.getInstance().getFamilyBackgroundBills(activity.lastId);


        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }
}
