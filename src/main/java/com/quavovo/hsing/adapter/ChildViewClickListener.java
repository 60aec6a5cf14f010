package com.quavovo.hsing.adapter;

import android.view.View;

/**
 * Click on a child view registered with addChildClickListener: calls the listener registered at
 * the same index with the row's item.
 */
class ChildViewClickListener implements View.OnClickListener {
    final ClickableRecyclerAdapter adapter;
    final int index;
    final CommonViewHolder holder;
    final int position;

    ChildViewClickListener(ClickableRecyclerAdapter adapter, int index, CommonViewHolder holder, int position) {
        this.adapter = adapter;
        this.index = index;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((ClickableRecyclerAdapter.ChildClickListener) adapter.childClickListeners.get(index))
                .onAction(holder, adapter.getItems().get(position), position);
    }
}
