package com.quavovo.hsing.adapter;

import android.view.View;

/**
 * Item click of a ClickableRecyclerAdapter row: hands the row's item to the item click listener.
 */
class RoleListCallback implements View.OnClickListener {
    final ClickableRecyclerAdapter adapter;
    final CommonViewHolder holder;
    final int position;

    RoleListCallback(ClickableRecyclerAdapter adapter, CommonViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onAction(holder, adapter.getItems().get(position), position);
        }
    }
}
