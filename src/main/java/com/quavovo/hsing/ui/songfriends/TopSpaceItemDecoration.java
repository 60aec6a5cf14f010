/*
 * Item decoration that puts 19.33 dp of space above every RecyclerView item whose adapter position
 * is above 3.
 */
package com.quavovo.hsing.ui.songfriends;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.DimenUtil;

public final class TopSpaceItemDecoration extends RecyclerView.ItemDecoration {
    TopSpaceItemDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Positions 4 and up get the gap; positions 0 to 3, and -1 for a view with no adapter
        // position, get none.
        if (parent.getChildAdapterPosition(view) > 3) {
            outRect.top = DimenUtil.dpToPx(19.33f);
        }
    }
}
