/*
 * Handles a long press on a view inside a row by passing the item, the pressed view and the
 * position to onItemViewLongClick and returning its result. Unlike the click version, it does not
 * check the view for null and does not report to analytics.
 */
package com.quavovo.hsing.common;

import android.view.View;

final class ItemViewLongClickListener implements View.OnLongClickListener {
    final BindingRecyclerAdapter adapter;
    final BindingViewHolder holder;

    @Override
    public final boolean onLongClick(View view) {
        Boolean bool;
        int position = this.holder.getAdapterPosition();
        kotlin.jvm.functions.Function3 onItemViewLongClick = BindingRecyclerAdapter.getOnItemViewLongClick(this.adapter);
        // A missing callback, a negative position or a null answer each give false.
        if (!(onItemViewLongClick == null || position < 0 || (bool = (Boolean) onItemViewLongClick.invoke(this.adapter.getItem(position), view, Integer.valueOf(position))) == null)) {
            return bool.booleanValue();
        }
        return false;
    }

    ItemViewLongClickListener(BindingRecyclerAdapter bindingRecyclerAdapter, BindingViewHolder bindingViewHolder) {
        this.adapter = bindingRecyclerAdapter;
        this.holder = bindingViewHolder;
    }
}
