/*
 * AppBarLayout behavior that reshapes nested flings. onNestedPreScroll records whether the last
 * scroll had a positive dy, and onNestedFling flips the fling velocity's sign to match that
 * direction. A negative fling from a RecyclerView scrolled past its first item, or from a
 * NestedScrollView, gets a listener that carries the fling parameters. The RecyclerView listener
 * is kept in flingListener, so the next such fling or a touch down can detach it.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarLayoutFlingBehavior extends AppBarLayout.Behavior {

    private AppBarLayoutFlingBehavior.FlingScrollListener flingListener;
    private RecyclerView recyclerView;
    private NestedScrollView nestedScrollView;
    private boolean lastScrollDown;

    public AppBarLayoutFlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // align the fling direction with the last scroll direction
        if (velocityY > 0 && !lastScrollDown || velocityY < 0 && lastScrollDown) {
            // Example: velocityY 900 after a scroll with dy <= 0 becomes -900, and -900 after a
            // scroll with dy > 0 becomes 900.
            velocityY = velocityY * -1;
        }
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            // True only when the first attached child is past adapter position 0; at position 0
            // the list shows its top, so no listener is added and super sees consumed as false.
            consumed = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) > 0;
            if (consumed) {
                // Only one fling listener is kept: the previous one is detached from the stored
                // RecyclerView before the new one is added.
                if (flingListener != null && this.recyclerView != null) {
                    this.recyclerView.removeOnScrollListener(flingListener);
                }
                flingListener = new RecyclerFlingScrollListener(this, coordinatorLayout, child, target, velocityX, velocityY);
                recyclerView.addOnScrollListener(flingListener);
                this.recyclerView = recyclerView;
            }
        } else if (target instanceof NestedScrollView && velocityY < 0) {
            nestedScrollView = (NestedScrollView) target;
            // Replaces any earlier scroll-change listener on this view, since the view holds just
            // one.
            nestedScrollView.setOnScrollChangeListener(new NestedFlingScrollChangeListener(this, coordinatorLayout, child, target, velocityX, velocityY));
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        // A new touch detaches the pending fling listener; the field still holds the reference.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && flingListener != null && recyclerView != null) {
            recyclerView.removeOnScrollListener(flingListener);
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // A dy of 0 counts as not down.
        lastScrollDown = (dy > 0) ? true : false;
    }

    /**
     * Base type for the RecyclerView fling listener; here it only forwards to the superclass.
     */
    class FlingScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

    }
}
