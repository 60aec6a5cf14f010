/*
 * Retry handler for the gift list's empty view. It hides the empty view, asks the fragment to
 * refresh its parent activity, then records the click for analytics.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MyGiftClickListener implements View.OnClickListener {

    final MyGiftFragment myGiftFragment;

    MyGiftClickListener(MyGiftFragment myGiftFragment) {
        this.myGiftFragment = myGiftFragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        myGiftFragment.emptyView.hide();
        myGiftFragment.refreshParentActivity();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
