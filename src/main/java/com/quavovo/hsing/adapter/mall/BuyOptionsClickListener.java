/*
 * Handles a tap on one purchase-price row: it marks the tapped row's view selected, stores its
 * position in the adapter, passes its price to the adapter's listener if one is set, rebinds every
 * row and then reports the click to the analytics SDK.
 */
package com.quavovo.hsing.adapter.mall;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.MallProp;

class BuyOptionsClickListener implements View.OnClickListener {
    final BuyOptionsAdapter adapter;
    final BuyOptionsAdapter.BuyOptionsHolder holder;
    final int position;
    final MallProp.Price price;

    BuyOptionsClickListener(BuyOptionsAdapter adapter, BuyOptionsAdapter.BuyOptionsHolder holder, int position, MallProp.Price price) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.price = price;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ((RecyclerView.ViewHolder) holder).itemView.setSelected(true);
        // The new position is stored before the listener runs and the rows rebind, so both see the
        // new choice.
        adapter.selectedPosition = position;
        if (adapter.listener != null) {
            adapter.listener.onPriceSelected(price);
        }

        // Every row is rebound because this listener knows only its own position, not which row
        // was selected before, so a single-item update could leave the old row drawn as selected.
        adapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
