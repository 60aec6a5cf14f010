/*
 * Lets a watcher decide whether a down touch above a bottom strip is taken from the children. The
 * strip is as tall as the watch view; touches on it get default handling. Nothing is intercepted
 * unless both setters were called and the watch view is visible.
 */
package com.quavovo.hsing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class InterceptRelativeLayout extends RelativeLayout {


    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptRelativeLayout(Context context) {
        super(context);
    }

    private View watchView;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (watcher != null && watchView != null) {
                if (watchView.getVisibility() == View.VISIBLE) {
                    float y = ev.getY();
                    // Example: layout 1000 px high and watch view 300 px give h = 700, so y 650
                    // asks the watcher and y 800 gets default handling.
                    int h = this.getHeight() - watchView.getHeight();
                    if (h - y > 0) {
                        return watcher.onIntercept();
                    } else {
                        return super.onInterceptTouchEvent(ev);
                    }
                }
            }
        }
        // Move and up events, and downs with no watcher, are never intercepted.
        return false;
    }

    public void setWatchView(View view) {
        this.watchView = view;
    }

    public void setWatcher(RelativeTouchWatcher watcher) {
        this.watcher = watcher;
    }

    private RelativeTouchWatcher watcher;

    public interface RelativeTouchWatcher {
        boolean onIntercept();
    }
}
