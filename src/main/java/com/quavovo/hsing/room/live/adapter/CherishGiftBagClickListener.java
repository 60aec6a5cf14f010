/*
 * Handles a tap on a cherish gift bag by passing the bag bound to this row to onBuyClick of the
 * CherishGiftAdapter callback, then logs the click with Sensors Data.
 */
package com.quavovo.hsing.room.live.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.live.bean.CherishGiftBagBean;

final class CherishGiftBagClickListener implements View.OnClickListener {
    final CherishGiftBagBean giftBag;
    final CherishGiftAdapter adapter;

    CherishGiftBagClickListener(CherishGiftAdapter adapter, CherishGiftBagBean giftBag) {
        this.adapter = adapter;
        this.giftBag = giftBag;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // getCallback() is dereferenced directly, so the adapter needs its callback in place
        // before any click arrives.
        this.adapter.getCallback().onBuyClick(this.giftBag);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
