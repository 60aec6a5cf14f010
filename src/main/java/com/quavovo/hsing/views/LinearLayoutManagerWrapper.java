/*
 * A linear layout manager that turns off predictive item animations. It catches any exception
 * thrown while scrolling vertically or laying out children, logs it, and keeps it from reaching
 * the RecyclerView.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.LogUtil;

public class LinearLayoutManagerWrapper extends LinearLayoutManager {
    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    /**
     * A failed scroll reports 0 pixels consumed.
     */
    @Override
    public int scrollVerticallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dx, recycler, state);
        } catch (Exception e) {
            LogUtil.error("LinearLayoutManagerWrapper", "try catch Exception in scrollVerticallyBy");
        }
        return 0;
    }

    /**
     * A failed layout pass is logged, and the method then returns normally.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            LogUtil.error("LinearLayoutManagerWrapper", "try catch Exception in onLayoutChildren");
        }
    }

    public LinearLayoutManagerWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
