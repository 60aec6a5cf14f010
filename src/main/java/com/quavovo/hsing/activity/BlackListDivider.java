/*
 * Draws thin divider lines under black-list rows in a RecyclerView without reserving space for
 * them, so each line covers the bottom edge of its row. Rows before the second-to-last visible
 * child get a line inset 65.33dp from the left. The second-to-last child gets a full-width line,
 * and the last child gets none.
 */
package com.quavovo.hsing.activity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DensityUtils;

class BlackListDivider extends RecyclerView.ItemDecoration {

    final BlackListActivity activity;
    Paint dividerPaint = new Paint();

    BlackListDivider(BlackListActivity listActivity) {
        super();
        activity = listActivity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
//线条绘制
        dividerPaint.setColor(activity.getResources().getColor(R.color.divider_color));

        // Only visible children are counted; with 5 children, indexes 0 to 2 get inset lines,
        // index 3 a full-width line and index 4 none.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (i == parent.getChildCount() - 2) {
                c.drawRect(0, view.getBottom(), view.getWidth(), view.getBottom() + DensityUtils
                        .dp2px
                                (activity, 0.33f), dividerPaint);
            } else if (i < parent.getChildCount() - 2) {
                c.drawRect(DensityUtils.dp2px(activity, 65.33f), view.getBottom(), view.getWidth
                                (), view.getBottom() + DensityUtils
                                .dp2px
                                        (activity, 0.33f),
                        dividerPaint);
            }
        }

    }


}
