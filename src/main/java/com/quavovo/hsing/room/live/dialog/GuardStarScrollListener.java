/*
 * Tracks the total horizontal scroll of the guard type list and passes it to the type adapter as a
 * drag offset on each scroll event, logging the running total.
 */
package com.quavovo.hsing.room.live.dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.room.live.adapter.GuardStarTypeAdapter;
import com.quavovo.hsing.utils.LogUtil;

public final class GuardStarScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Running sum of every dx received; it is never reset by this class, so it holds the offset
     * from where scrolling started.
     */
    private int totalDx;
    final GuardStarDialog dialog;

    GuardStarScrollListener(GuardStarDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Scrolling right then left by 30 each leaves 0, so the sum follows the net position
        // rather than the distance moved.
        this.totalDx += dx;
        LogUtil.debug("滑动距离", "滑动： " + this.totalDx);
        GuardStarTypeAdapter adapter = this.dialog.getTypeAdapter();
        if (adapter != null) {
            adapter.setDragOffset(this.totalDx);
        }

    }
}
