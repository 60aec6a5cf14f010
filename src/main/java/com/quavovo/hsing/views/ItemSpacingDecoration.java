/*
 * Adds a 10 dp gap to the right of every RecyclerView item, including the last, and leaves the
 * other sides untouched.
 */
package com.quavovo.hsing.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.DensityUtils;

/**
 * 为Item之间添加间距10dp
 *
 */
public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    ItemSpacingDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The gap is converted on each call, so it follows screen density.
        outRect.right = DensityUtils.dpToPx(10.0F);
    }
}
