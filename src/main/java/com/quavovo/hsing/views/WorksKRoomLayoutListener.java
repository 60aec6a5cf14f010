/*
 * Waits for the chorus owner view to be measured: each layout pass stores its measured width as
 * the max width, and once that is non-zero the listener removes itself and starts the first
 * marquee with 0L and the second with 2000L.
 */
package com.quavovo.hsing.views;

import android.view.ViewTreeObserver;

public final class WorksKRoomLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final WorksKRoomLayout layout;

    WorksKRoomLayoutListener(WorksKRoomLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        WorksKRoomLayout.setChorusOwnerMaxWidth(layout, WorksKRoomLayout.getChorusOwnerView(layout).getMeasuredWidth());
        if (WorksKRoomLayout.getChorusOwnerMaxWidth(layout) != 0) {
            WorksKRoomLayout.getChorusOwnerView(layout).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            WorksKRoomLayout.startMarquee(layout, WorksKRoomLayout.getFirstMarqueeView(layout), 0L);
            WorksKRoomLayout.startMarquee(layout, WorksKRoomLayout.getSecondMarqueeView(layout), 2000L);
        }
    }
}
