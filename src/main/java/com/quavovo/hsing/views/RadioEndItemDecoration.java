package com.quavovo.hsing.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.DensityUtils;

/**
 * Spacing of the three-column room grid in RadioEndAudienceFocusDialog: equal gaps between
 * columns and 10dp between rows.
 */
final class RadioEndItemDecoration extends RecyclerView.ItemDecoration {
    private static final int SPAN = 3;
    final RadioEndAudienceFocusDialog dialog;
    private final int gap = DensityUtils.dip2px(8f);
    private final int rowGap = DensityUtils.dip2px(10f);

    RadioEndItemDecoration(RadioEndAudienceFocusDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % SPAN;
        // each column gives up the same width: gap * (SPAN - 1) / SPAN
        int left = column * gap / SPAN;
        int right = gap - (column + 1) * gap / SPAN;
        outRect.set(left, position < SPAN ? 0 : rowGap, right, 0);
    }
}
