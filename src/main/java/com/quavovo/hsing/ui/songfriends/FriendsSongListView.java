/*
 * A ListView that compares its on-screen top against a threshold set through setListViewMaxTop,
 * which is 0 until it is set. It asks setScrollLocked to lock on touch-down and to unlock on a
 * downward drag while the list head is showing. The last raw Y of the touch tells the drag
 * direction, and every event still reaches the ListView's own handling.
 */
package com.quavovo.hsing.ui.songfriends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class FriendsSongListView extends ListView {
    private int listViewMaxTop;
    private int lastTouchY;

    public FriendsSongListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Currently does nothing.
    private void setScrollLocked(boolean locked) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            // The list counts as pinned when its top on screen is at or above the threshold.
            if (location[1] <= listViewMaxTop) {
                setScrollLocked(true);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int[] location = new int[2];
                getLocationOnScreen(location);
                if (location[1] <= listViewMaxTop) {
                    // True when the finger moved down the screen: lastTouchY 500 and y 520 give
                    // -20.
                    boolean slideUp = (lastTouchY - y) < 0;
                    boolean isHeader = getFirstVisiblePosition() == 0;
                    if (slideUp && isHeader) {
                        setScrollLocked(false);
                    }
                }
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Zero marks that no gesture is active; the next ACTION_DOWN stores a fresh value.
                lastTouchY = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                lastTouchY = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setListViewMaxTop(int listViewMaxTop) {
        this.listViewMaxTop = listViewMaxTop;
    }
}
