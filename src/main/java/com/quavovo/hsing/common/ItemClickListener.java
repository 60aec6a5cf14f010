/*
 * Handles a tap on a row's root view by passing the row's current item and position to the
 * adapter's onItemClick callback, then reports the click to the Sensors Data analytics helper.
 */
package com.quavovo.hsing.common;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.Unit;

final class ItemClickListener implements View.OnClickListener {
    final BindingRecyclerAdapter adapter;
    final BindingViewHolder holder;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // The position is read at click time because the row may have moved since it was bound. A
        // negative value, such as NO_POSITION (-1), skips the callback, but the click is still
        // tracked.
        int position = this.holder.getAdapterPosition();
        kotlin.jvm.functions.Function2 onItemClick = BindingRecyclerAdapter.getOnItemClick(this.adapter);
        if (onItemClick != null && position >= 0) {
            Unit unit = (Unit) onItemClick.invoke(this.adapter.getItem(position), Integer.valueOf(position));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    ItemClickListener(BindingRecyclerAdapter bindingRecyclerAdapter, BindingViewHolder bindingViewHolder) {
        this.adapter = bindingRecyclerAdapter;
        this.holder = bindingViewHolder;
    }
}
