/*
 * Shows gift items in a four-column grid whose adapter holds the selected cell, and draws the
 * highlighted cell after all others so it paints over its neighbours. selectPosition keeps the
 * drawing order and the adapter's selection in step, while setGiftItems and reset pass straight to
 * the same adapter.
 */
package com.quavovo.hsing.ui.gift;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.GridView;

import com.quavovo.hsing.model.FriendsSongMenuGiftItem;

import java.util.List;

public class GiftInputGridView extends GridView {

    private GiftGridAdapter adapter;

    /**
     * A value of -1 means nothing is highlighted, and getChildDrawingOrder then keeps the normal
     * order.
     */
    private int highlightPosition = -1;

    public GiftInputGridView(Context context) {
        this(context, null);
    }

    public GiftInputGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    private void init(Context context) {
        setNumColumns(4);
        setCacheColorHint(0);
        setColumnWidth(-1);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setChildrenDrawingOrderEnabled(true);
        setSelector(new ColorDrawable(0));
        adapter = new GiftGridAdapter(context);
        setAdapter(adapter);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (highlightPosition < 0) {
            return i;
        }
        if (i != childCount - 1) { // the highlighted child is drawn last
            return i == highlightPosition ? childCount -1 : i;
        } else { // the last slot takes the highlighted child
            return highlightPosition <= i ? highlightPosition : i;
        }
    }

    // put the selected one at the last
    public void selectPosition(int position, boolean invoke) {
        // This is stored before the adapter call, so the next redraw already uses the new order.
        this.highlightPosition = position;
        if (adapter != null) {
            adapter.setSelectedPosition(position, invoke);
        }
    }

    public void setGiftItems(List<FriendsSongMenuGiftItem> giftItems) {
        if (adapter != null) {
            adapter.setItems(giftItems);
        }
    }

    public void reset() {
        if (adapter != null) {
            adapter.reset();
        }
    }

}
