/*
 * Adds a 10 dp gap, converted to pixels, below every item of the RecyclerView it is attached to;
 * the left, top and right offsets are not touched.
 */
package com.quavovo.hsing.activity.mall;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.DensityUtils;

class ClanTradingRecordSpacingDecoration extends RecyclerView.ItemDecoration {

    final ClanTradingRecordActivity activity;

ClanTradingRecordSpacingDecoration(ClanTradingRecordActivity activity){
this.activity = activity;
}


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // This applies to every position, including the last one, and is recomputed each time
        // RecyclerView asks for item offsets.
        outRect.bottom = DensityUtils.dp2px(10.0F);

    }
}
