/*
 * Click handler that calls retry on the LiveGiftRecordAdapter it holds, then reports the click to
 * Sensors Data auto-tracking, so the retry is requested before the click is recorded.
 */
package com.quavovo.hsing.room.live.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.live.adapter.LiveGiftRecordAdapter;

final class RetryClickListener implements View.OnClickListener {
    final LiveGiftRecordAdapter presenter;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        presenter.retry();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    RetryClickListener(LiveGiftRecordAdapter presenter) {
        this.presenter = presenter;
    }
}
