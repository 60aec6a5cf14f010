package com.quavovo.hsing.utils;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Carries an upward fling of the list on to the app bar: once the list has scrolled back to its
 * top, the rest of the fling opens the app bar.
 */
class RecyclerFlingScrollListener extends AppBarLayoutFlingBehavior.FlingScrollListener {
    private final AppBarLayoutFlingBehavior behavior;
    private final CoordinatorLayout coordinatorLayout;
    private final AppBarLayout child;
    private final View target;
    private final float velocityX;
    private final float velocityY;

    RecyclerFlingScrollListener(AppBarLayoutFlingBehavior behavior, CoordinatorLayout coordinatorLayout,
                                AppBarLayout child, View target, float velocityX, float velocityY) {
        behavior.super();
        this.behavior = behavior;
        this.coordinatorLayout = coordinatorLayout;
        this.child = child;
        this.target = target;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) == 0) {
            recyclerView.removeOnScrollListener(this);
            behavior.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, false);
        }
    }
}
