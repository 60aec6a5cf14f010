/*
 * RecyclerView item decoration whose offset hook is empty, so it draws nothing and adds no
 * spacing; only code in this package can create it.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public final class EmptyItemDecoration extends RecyclerView.ItemDecoration {
    EmptyItemDecoration() {}

    // Applies no offsets to any item.
    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
    }
}
