/*
 * Resizes an activity's content view when the soft keyboard covers part of the window. The
 * constructor attaches a GlobalLayoutListener to the first child of android.R.id.content. On each
 * layout pass the listener records the original height once and calls adjustLayout. adjustLayout
 * compares the visible frame's bottom with the root view height and sets the content height to
 * match.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

public class KeyboardAdjustHelper {
    boolean firstLayout = true;
    View contentView;
    int originalHeight;
    private FrameLayout.LayoutParams contentParams;
    private int lastVisibleHeight;

    private KeyboardAdjustHelper(Activity activity, boolean expand) {
        FrameLayout activityRoot = activity.findViewById(android.R.id.content);
        contentView = activityRoot.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, expand));
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void assistActivity(Activity activity, boolean expand) {
        // Below KitKat no listener is attached and the layout is left alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            new KeyboardAdjustHelper(activity, expand);
        }
    }

    public static void assistActivity(Activity activity) {
        assistActivity(activity, false);
    }

    void adjustLayout(boolean expand) {
        int tmp2 = computeVisibleHeight();
        // The code acts only when the visible bottom changed. The layout pass caused by its own
        // requestLayout therefore finds the same value and does nothing.
        if (tmp2 != lastVisibleHeight) {
            int tmp1 = contentView.getRootView().getHeight();

            // More than a fifth of the root hidden means the keyboard is open
            if (tmp1 - tmp2 > tmp1 / 5) {
                if (expand) {
                    // Example: root height 2000 and visible bottom 1200 give 800 > 400, so the
                    // height becomes 1200, or 1600 with expand.
                    contentParams.height = tmp2 + tmp1 / 5;
                } else {
                    contentParams.height = tmp2;
                }
            } else {
                // When the keyboard is closed, the height goes back to the value recorded on the
                // first layout pass.
                contentParams.height = originalHeight;
            }

            contentView.requestLayout();
            lastVisibleHeight = tmp2;
        }
    }

    private int computeVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom;
    }
}
