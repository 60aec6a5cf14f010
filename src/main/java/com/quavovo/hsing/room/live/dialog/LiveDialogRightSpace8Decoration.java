/*
 * Item decoration that puts an 8 dp gap to the right of every RecyclerView item.
 */
package com.quavovo.hsing.room.live.dialog;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.DensityUtils;

public final class LiveDialogRightSpace8Decoration extends RecyclerView.ItemDecoration {
    LiveDialogRightSpace8Decoration() {}

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The super call zeroes the other sides first; using right rather than end keeps the gap
        // on the physical right in right-to-left layouts.
        outRect.right = DensityUtils.dpToPx(8f);
    }
}
