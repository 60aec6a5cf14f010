/*
 * Draws a 0.33dp divider along the bottom edge of each child currently laid out in
 * OrderSongListDialog's RecyclerView. getItemOffsets leaves the rectangle untouched, so no space
 * is reserved and each line is drawn over whatever sits below the row.
 */
package com.quavovo.hsing.dialog;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DensityUtils;

class OrderSongDividerDecoration extends RecyclerView.ItemDecoration {
    Paint dividerPaint = new Paint();
    final OrderSongListDialog ownerDialog;

    OrderSongDividerDecoration(OrderSongListDialog orderSongListDialog) {
        this.ownerDialog = orderSongListDialog;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The color is looked up from the owner's context on every draw pass.
        dividerPaint.setColor(ownerDialog.context.getResources().getColor(R.color.divider_color));
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            // The line runs from x=0 to the child's width, starting at the child's bottom edge.
            c.drawRect(0, view.getBottom(), view.getWidth(), view.getBottom() + DensityUtils.dpToPxFloat(0.33f), dividerPaint);
        }
    }
}
