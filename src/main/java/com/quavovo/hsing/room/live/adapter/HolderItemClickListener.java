/*
 * Calls MySongAdapter's onViewClick function with the tapped view and the song at the holder's
 * current adapter position, then tracks the click.
 */
package com.quavovo.hsing.room.live.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.room.live.base.BindingViewHolder;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

final class HolderItemClickListener implements View.OnClickListener {
    final BindingViewHolder holder;
    final MySongAdapter adapter;

    HolderItemClickListener(MySongAdapter adapter, BindingViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public final void onClick(View view) {
        Function2 onViewClick = this.adapter.getOnViewClick();
        // The position is read at click time rather than bind time, so a row that moved since
        // binding still maps to the right song. A holder no longer in the adapter yields
        // RecyclerView.NO_POSITION.
        int position = this.holder.getBindingAdapterPosition();
        // A missing onViewClick and NO_POSITION each skip the call, but the click is still
        // tracked.
        if (onViewClick != null && position != RecyclerView.NO_POSITION) {
            Intrinsics.checkNotNullExpressionValue(view, "it");
            onViewClick.invoke(view, this.adapter.getSongs().get(position));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
