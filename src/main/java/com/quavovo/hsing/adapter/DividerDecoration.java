/*
 * Gives each RecyclerView child a fixed horizontal inset of 2.67 dp on its left and right,
 * converted to pixels by DensityUtils. onDraw builds an anti-aliased Paint in the adapter's
 * divider colour.
 */
package com.quavovo.hsing.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DensityUtils;

class DividerDecoration extends RecyclerView.ItemDecoration {
    final ItemAdapter.ItemHolder holder;
    final ItemAdapter adapter;

    DividerDecoration(ItemAdapter.ItemHolder itemHolder, ItemAdapter itemAdapter) {
        this.holder = itemHolder;
        this.adapter = itemAdapter;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        recyclerView.getChildLayoutPosition(view);
        // Both sides get the same inset, so each item is padded symmetrically and two neighbouring
        // items end up 2 × 2.67 dp apart.
        rect.left = DensityUtils.dpToPx(2.67f);
        rect.right = DensityUtils.dpToPx(2.67f);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDraw(canvas, recyclerView, state);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The colour is read through the adapter's context, so that context must be set before the
        // first draw pass.
        paint.setColor(this.adapter.context.getResources().getColor(R.color.divider_color));
    }
}
