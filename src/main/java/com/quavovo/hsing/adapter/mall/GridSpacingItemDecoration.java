/*
 * Adds a right-hand gap after each grid item except the last one in its row. The gap width is
 * chosen from the column count passed in the constructor.
 */
package com.quavovo.hsing.adapter.mall;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.DensityUtils;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Despite its name, this is the number of columns, because positions are taken modulo this
     * value; it must be at least 1, or the modulo throws ArithmeticException.
     */
    private int spacing = 1;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spacing6 = DensityUtils.dp(7.2f);
        int spacing8 = DensityUtils.dp(7.68f);
        int spacing10 = DensityUtils.dp(0f);

        int columnSpacing = spacing10;

        // Two columns get a 7.68dp gap and three get a 7.2dp gap. Any other count gets none.
        switch (spacing) {
            case 2:
                columnSpacing = spacing8;
                break;
            case 3:
                columnSpacing = spacing6;
                break;
            default:
                columnSpacing = spacing10;
                break;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = params.getViewLayoutPosition();
        // Example: with 3 columns, position 5 gives column 2, the last one, so it gets no offset,
        // while position 4 gives column 1 and a 7.2dp right gap.
        int column = position % spacing;
        if (spacing > 1) {
            // No gap after the last column
            if (column == spacing - 1) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, columnSpacing, 0);
            }
        } else {
            outRect.set(0, 0, 0, 0);
        }

    }
}
