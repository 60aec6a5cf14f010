/*
 * Retry handler for the pack gift list. It hides the no-data view, requests the gift list again,
 * and then records the click for analytics.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MyPackGiftClickListener implements View.OnClickListener {

    final MyPackGiftFragment myPackGiftFragment;

    MyPackGiftClickListener(MyPackGiftFragment myPackGiftFragment) {
        this.myPackGiftFragment = myPackGiftFragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        myPackGiftFragment.noDataView.hide();
        myPackGiftFragment.requestGifts();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
