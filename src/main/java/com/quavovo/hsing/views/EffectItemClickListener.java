/*
 * A click handler for one effect row: it marks that effect's type as chosen in the
 * BeautyEffectLayout that owns the adapter, then passes the type and the VIP flag to the layout's
 * listener.
 */
package com.quavovo.hsing.views;

import android.view.View;

import com.quavovo.hsing.model.BeautyEffectItem;

/**
 * Tap on a beauty effect: it becomes the selected one and the change listener is told.
 */
class EffectItemClickListener implements View.OnClickListener {
    final BeautyEffectLayout.EffectAdapter adapter;
    final BeautyEffectItem item;
    final BeautyEffectLayout.EffectViewHolder holder;

    EffectItemClickListener(BeautyEffectLayout.EffectAdapter adapter, BeautyEffectItem item, BeautyEffectLayout.EffectViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        BeautyEffectLayout layout = adapter.getLayout();
        layout.setChoose(item.type);
        // The listener is optional; without one the choice is still made.
        if (layout.listener != null) {
            layout.listener.onEffectChanged(item.type, item.isVip);
        }
    }
}
