/*
 * Adds a 10 dp gap to the right of every RecyclerView item and leaves the other three sides at
 * zero.
 */
package com.quavovo.hsing.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.DensityUtils;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    SpacingDecoration() {}

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = DensityUtils.dpToPx(10.0F);
    }
}
