/*
 * Reports the song at the holder's current position to MySongAdapter's onSongSelected function
 * when a row is tapped, then logs the click.
 */
package com.quavovo.hsing.room.live.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.live.base.BindingViewHolder;

import kotlin.jvm.functions.Function1;

final class HolderPositionClickListener implements View.OnClickListener {
    final BindingViewHolder holder;
    final MySongAdapter adapter;

    HolderPositionClickListener(MySongAdapter adapter, BindingViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // A negative position, such as RecyclerView.NO_POSITION for a holder that was removed,
        // skips the callback.
        if (this.holder.getBindingAdapterPosition() >= 0) {
            Function1 onSongSelected = this.adapter.getOnSongSelected();
            if (onSongSelected != null) {
                // The song is looked up by adapter position, so the songs list must line up with
                // the rows the adapter shows.
                onSongSelected.invoke(this.adapter.getSongs().get(this.holder.getBindingAdapterPosition()));
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
