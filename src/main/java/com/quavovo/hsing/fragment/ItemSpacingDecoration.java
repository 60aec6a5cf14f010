/*
 * Item decoration for the contacts friends list that leaves a 6 dp gap, converted to pixels, below
 * every item, the last one included.
 */
package com.quavovo.hsing.fragment;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.DimenUtil;

class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    ItemSpacingDecoration(final ContactsFriendsFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The superclass call zeroes the rect first, so only the bottom edge gets space.
        outRect.bottom = DimenUtil.dpToPx(6.0F);
    }

    private final ContactsFriendsFragment fragment;
}
