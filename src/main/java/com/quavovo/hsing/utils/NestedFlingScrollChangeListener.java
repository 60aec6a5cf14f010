package com.quavovo.hsing.utils;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Carries an upward fling of the scroll view on to the app bar: once the view is back at its
 * top, the rest of the fling opens the app bar.
 */
class NestedFlingScrollChangeListener implements NestedScrollView.OnScrollChangeListener {
    private final AppBarLayoutFlingBehavior behavior;
    private final CoordinatorLayout coordinatorLayout;
    private final AppBarLayout child;
    private final View target;
    private final float velocityX;
    private final float velocityY;

    NestedFlingScrollChangeListener(AppBarLayoutFlingBehavior behavior, CoordinatorLayout coordinatorLayout,
                                    AppBarLayout child, View target, float velocityX, float velocityY) {
        this.behavior = behavior;
        this.coordinatorLayout = coordinatorLayout;
        this.child = child;
        this.target = target;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY == 0) {
            v.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
            behavior.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, false);
        }
    }
}
