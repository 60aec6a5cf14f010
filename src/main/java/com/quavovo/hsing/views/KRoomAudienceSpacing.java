/*
 * Adds horizontal gaps between audience items in KRoomAudienceLayout's RecyclerView by setting
 * only a right offset.
 */
package com.quavovo.hsing.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.DensityUtils;

class KRoomAudienceSpacing extends RecyclerView.ItemDecoration {
    final KRoomAudienceLayout layout;
    final int mode;

    KRoomAudienceSpacing(KRoomAudienceLayout layout, int mode) {
        this.layout = layout;
        this.mode = mode;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item but the last gets right spacing
        if (parent.getChildAdapterPosition(view) != this.layout.audienceAdapter.getItemCount() - 1) {
            // Mode 0 gives a 3dp gap and any other mode gives 10dp. The last item is found from
            // audienceAdapter's count, so with 5 items only positions 0 to 3 get a gap.
            if (this.mode == 0) {
                outRect.right = DensityUtils.dp2px(3.0F);
            } else {
                outRect.right = DensityUtils.dp2px(10.0F);
            }

        }
    }
}
