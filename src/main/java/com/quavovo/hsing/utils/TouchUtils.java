package com.quavovo.hsing.utils;

import android.view.View;

/**
 * Hit tests of raw (screen) touch coordinates against views.
 */
public class TouchUtils {

    public static final HitTester hitTester = new HitTester();

    public static class HitTester {
        /** Whether the screen point lies on the view; a missing or hidden view is never hit. */
        public boolean isTouchInView(View view, int rawX, int rawY) {
            if (view == null || view.getVisibility() != View.VISIBLE) return false;
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            return rawX >= location[0] && rawX < location[0] + view.getWidth()
                    && rawY >= location[1] && rawY < location[1] + view.getHeight();
        }
    }
}
