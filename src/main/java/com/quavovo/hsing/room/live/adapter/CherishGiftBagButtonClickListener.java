/*
 * Sends a tap on a cherish gift bag's buy button to onBuyClick of the CherishGiftAdapter callback,
 * with the bag bound to this row, then records the click with Sensors Data.
 */
package com.quavovo.hsing.room.live.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.live.bean.CherishGiftBagBean;

final class CherishGiftBagButtonClickListener implements View.OnClickListener {
    final CherishGiftBagBean giftBag;
    final CherishGiftAdapter adapter;

    CherishGiftBagButtonClickListener(CherishGiftAdapter adapter, CherishGiftBagBean giftBag) {
        this.adapter = adapter;
        this.giftBag = giftBag;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // The callback is read at click time and used with no null check, so it must be set before
        // the row can be tapped.
        this.adapter.getCallback().onBuyClick(this.giftBag);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
