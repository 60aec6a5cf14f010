/*
 * Handles a tap on a view inside a row that the layout bound to the adapter's click variable. It
 * passes the item, the tapped view and the position to onItemViewClick, then tracks the click with
 * the analytics helper.
 */
package com.quavovo.hsing.common;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.Unit;

final class ItemViewClickListener implements View.OnClickListener {
    final BindingRecyclerAdapter adapter;
    final BindingViewHolder holder;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        int position = this.holder.getAdapterPosition();
        kotlin.jvm.functions.Function3 onItemViewClick = BindingRecyclerAdapter.getOnItemViewClick(this.adapter);
        if (onItemViewClick != null && position >= 0) {
            Object item = this.adapter.getItem(position);
            // A null view throws here, before the callback runs and before the click is tracked.
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "it");
            Unit unit = (Unit) onItemViewClick.invoke(item, view, Integer.valueOf(position));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    ItemViewClickListener(BindingRecyclerAdapter bindingRecyclerAdapter, BindingViewHolder bindingViewHolder) {
        this.adapter = bindingRecyclerAdapter;
        this.holder = bindingViewHolder;
    }
}
