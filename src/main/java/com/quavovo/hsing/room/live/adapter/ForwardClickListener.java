/*
 * Passes a tap from a BlockUserAdapter row straight on to the adapter's click listener, together
 * with the tapped view, and then tracks the click.
 */
package com.quavovo.hsing.room.live.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class ForwardClickListener implements View.OnClickListener {
    final BlockUserAdapter adapter;

    ForwardClickListener(BlockUserAdapter adapter) {
        this.adapter = adapter;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // No null check is done, so the adapter's click listener must be set before any row is
        // tapped.
        this.adapter.getClickListener().onClick(view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
