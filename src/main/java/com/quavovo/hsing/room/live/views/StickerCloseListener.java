/*
 * Click handler that hides the given StickerLayout as INVISIBLE, so it keeps its space, clears its
 * sticker through clearSticker, then reports the click to the analytics tracker.
 */
package com.quavovo.hsing.room.live.views;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class StickerCloseListener implements View.OnClickListener {
    final StickerLayout layout;

    StickerCloseListener(StickerLayout stickerLayout) {
        this.layout = stickerLayout;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        this.layout.setVisibility(View.INVISIBLE);
        this.layout.clearSticker();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
