package com.quavovo.hsing.adapter;

import android.view.View;

/**
 * Item long click of a ClickableRecyclerAdapter row: hands the row's item to the long click
 * listener, which consumes the click.
 */
class UserChangedRunnable implements View.OnLongClickListener {
    final ClickableRecyclerAdapter adapter;
    final CommonViewHolder holder;
    final int position;

    UserChangedRunnable(ClickableRecyclerAdapter adapter, CommonViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.itemLongClickListener == null) {
            return false;
        }
        adapter.itemLongClickListener.onAction(holder, adapter.getItems().get(position), position);
        return true;
    }
}
