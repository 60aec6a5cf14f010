/*
 * Adds a left gap before every item except the first, sized from the screen width so that two
 * 14.4dp edges and three 96dp-wide items share what is left.
 */
package com.quavovo.hsing.room.kroom;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.utils.DimenUtil;

/**
 * k房间模式列表项之间的左间距
 */
class KRoomModeItemDecoration extends RecyclerView.ItemDecoration {
    final KRoomModeView modeView;

    KRoomModeItemDecoration(KRoomModeView modeView) {
        this.modeView = modeView;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // Position 0 gets no offset, and RecyclerView.NO_POSITION (-1) also falls through, leaving
        // outRect untouched.
        if (position > 0) {
            // The leftover width is halved, giving the two gaps between three items.
            outRect.left = (DimenUtil.getScreenWidth() - DimenUtil.dp2px(14.4f) * 2 - DimenUtil.dp2px(96f) * 3) / 2;
        }
    }
}
