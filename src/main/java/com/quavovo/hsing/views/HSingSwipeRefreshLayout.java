/*
 * Extends the refresh layout so that a gesture which turns mainly horizontal is no longer
 * intercepted, leaving that scroll to child views. A down event records the first pointer's
 * position and clears the block flag. A move compares the distance from that point against the
 * touch slop. Setup of slop, indicator offset and colour runs from the one-argument constructor or
 * after inflation.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtemex.hsing.R;

/**
 * 若有横向滑动，则不拦截
 *
 * 
 */
public class HSingSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * The active pointer ID.
     */
    private int activePointerId;
    /**
     * true if a horizontal drag should block {@link HSingSwipeRefreshLayout} from
     * intercepting.
     */
    private boolean blockIntercept;
    /**
     * The Touch slop.
     */
    private int touchSlop;
    /**
     * The Last x.
     */
    private float lastX;
    private float lastY;

    private void initView() {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
        setProgressViewOffset(false, 0, 100);
        setColorSchemeResources(R.color.orange);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    public HSingSwipeRefreshLayout(Context context) {
        super(context);
        initView();
    }

    /**
     * This constructor leaves setup to onFinishInflate, so touchSlop is set only once inflation
     * finishes.
     */
    public HSingSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only the first pointer is tracked. lastX and lastY keep the down position, so
                // distances are measured from where the gesture began.
                activePointerId = ev.getPointerId(0);
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                lastX = ev.getX(pointerIndex);
                lastY = ev.getY(pointerIndex);
                blockIntercept = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (blockIntercept) {
                    return false;
                }
                final int index = ev.findPointerIndex(activePointerId);
                // If the tracked pointer is no longer present, no decision is made and the parent
                // logic runs.
                if (index != -1) {
                    final float x = ev.getX(index);
                    final float y = ev.getY(index);
                    int xDiff = (int) Math.abs(lastX - x);
                    int yDiff = (int) Math.abs(lastY - y);

                    // With slop 24, a move 30 px across and 10 down blocks interception, but 30
                    // across and 40 down does not.
                    if (xDiff > touchSlop && xDiff > yDiff) {
                        blockIntercept = true;
                        // Once blocked, every later move in this gesture returns false at once
                        // until the next down.
                        return false;
                    }
                }
                break;
        }
        // Down events and undecided moves still reach the parent logic, so vertical pulls can
        // start a refresh.
        return super.onInterceptTouchEvent(ev);
    }

}
