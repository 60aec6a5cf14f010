/*
 * GridLayoutManager whose canScrollVertically always returns false, so its RecyclerView never
 * scrolls vertically; all other behaviour comes from GridLayoutManager.
 */
package com.quavovo.hsing.room.kroom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class NoScrollGridLayoutManager extends GridLayoutManager {
    public NoScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Span count, orientation and reverse flag go unchanged to GridLayoutManager.
     */
    public NoScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    // Turns off scrolling in this direction
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
