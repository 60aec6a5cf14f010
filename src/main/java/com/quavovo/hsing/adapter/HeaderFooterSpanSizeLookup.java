/*
 * Grid span lookup that stretches the adapter's header and footer positions across the full span
 * count, while every other position takes one cell.
 */
package com.quavovo.hsing.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

class HeaderFooterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final BaseRecyclerAdapter adapter;

    final GridLayoutManager layoutManager;

    HeaderFooterSpanSizeLookup(BaseRecyclerAdapter baseRecyclerAdapter, GridLayoutManager gridLayoutManager)
    {
        adapter = baseRecyclerAdapter;
        layoutManager = gridLayoutManager;
    }

    // 头部和尾部占满整行
    @Override
    public int getSpanSize(int i)
    {
        if (adapter.isHeader(i) || adapter.isFooter(i))
        {
            // The span count is read on each call, so a later change to the layout manager's span
            // count is still honoured.
            return layoutManager.getSpanCount();
        } else
        {
            return 1;
        }
    }
}
