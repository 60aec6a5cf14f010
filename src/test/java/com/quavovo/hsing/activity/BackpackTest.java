/*
 * Opens MyPackActivity and passes once any GridView in its window has an adapter with at least one
 * item, found by walking the view tree.
 */
package com.quavovo.hsing.activity;

import static com.quavovo.hsing.activity.WalletClanSteps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The backpack shows the gifts the user holds in a grid. */
@RunWith(RobolectricTestRunner.class)
public class BackpackTest {
    @Test
    public void backpackGridShowsHeldGifts() throws Exception {
        Activity a = open(MyPackActivity.class);
        assertTrue(waitFor(() -> filledGrid(a.getWindow().getDecorView()) != null));
    }

    /**
     * Depth-first, in child order; returns the first match or null. A GridView with a null or
     * empty adapter isn't returned, but its children are still searched.
     */
    static GridView filledGrid(View v) {
        if (v instanceof GridView && ((GridView) v).getAdapter() != null && ((GridView) v).getAdapter().getCount() > 0) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = filledGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }
}
