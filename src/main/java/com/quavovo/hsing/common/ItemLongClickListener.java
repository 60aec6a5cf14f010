/*
 * Handles a long press on a row's root view by passing its item and position to onItemLongClick
 * and returning the callback's answer as whether the event was consumed.
 */
package com.quavovo.hsing.common;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {
    final BindingRecyclerAdapter adapter;
    final BindingViewHolder holder;

    @Override
    public final boolean onLongClick(View view) {
        Boolean bool;
        int position = this.holder.getAdapterPosition();
        kotlin.jvm.functions.Function2 onItemLongClick = BindingRecyclerAdapter.getOnItemLongClick(this.adapter);
        // The press goes unconsumed, and false is returned, when the callback is unset, the
        // position is negative, or the callback returns null.
        if (!(onItemLongClick == null || position < 0 || (bool = (Boolean) onItemLongClick.invoke(this.adapter.getItem(position), Integer.valueOf(position))) == null)) {
            return bool.booleanValue();
        }
        return false;
    }

    ItemLongClickListener(BindingRecyclerAdapter bindingRecyclerAdapter, BindingViewHolder bindingViewHolder) {
        this.adapter = bindingRecyclerAdapter;
        this.holder = bindingViewHolder;
    }
}
