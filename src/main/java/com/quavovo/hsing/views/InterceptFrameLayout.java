package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * add watch view, add watcher
 */

public class InterceptFrameLayout extends FrameLayout {
    public InterceptFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public InterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptFrameLayout(Context context) {
        super(context);
    }

    /**
     * Touches inside these views pass through to the children while the views are visible.
     */
    private final List<View> watchViews = new ArrayList<View>();
    private boolean consumed;

    /**
     * Adds a view whose visible area lets touches pass through.
     *
     * @param view
     */
    public void addWatchView(View view) {
        watchViews.add(view);
    }

    /**
     * A down event outside the visible watch views is handed to the watcher,
     * which decides whether it is intercepted.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The decision is made only on ACTION_DOWN. Later events of the gesture depend on the
        // consumed flag.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            consumed = false;
            boolean tipToConsume = false;
            if (watcher != null) {
                // A visible watch view that contains the point ends the loop with normal handling,
                // even if an earlier view missed. A miss on any visible view sets consumed, even
                // if the watcher then declines to intercept.
                for (View watchView : watchViews) {
                    if (watchView.getVisibility() == View.VISIBLE) {
                        Rect rect = new Rect();
                        // The global visible rect is in screen coordinates while getX and getY are
                        // relative to this layout. The comparison assumes this layout starts at
                        // the screen's top-left.
                        watchView.getGlobalVisibleRect(rect);
                        int x = (int) ev.getX();
                        int y = (int) ev.getY();
                        if (rect.contains(x, y)) {
                            return super.onInterceptTouchEvent(ev);
                        } else {
                            tipToConsume = true;
                            consumed = true;
                        }
                    }
                }
                if (tipToConsume) {
                    return watcher.onIntercept();
                }
            }

        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After a down outside the visible watch views, this layout swallows the rest of the
        // gesture.
        if (consumed) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * same as {@link #addWatchView(View)}
     *
     * @param view the view should not be removed or re-added in the
     *             parent layout.
     */
    public void setWatchView(View view) {
        addWatchView(view);
    }

    public void setWatcher(FrameTouchWatcher watcher) {
        this.watcher = watcher;
    }
    private FrameTouchWatcher watcher;

    public interface FrameTouchWatcher {
        /**
         * @return whether or not the event to be intercepted.
         */
        boolean onIntercept();
    }
}
