/*
 * Decides, each time the message list comes to rest, whether KRoomMsgView should keep
 * auto-scrolling. In live-show mode it clears the view's scrollPaused flag. Otherwise it calls
 * setAutoScroll based on the list position. Only the idle state is handled, and onScrolled does
 * nothing.
 */
package com.quavovo.hsing.room.kroom;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.utils.RoomDataManager;

/**
 * 房间消息列表滚动的回调
 */
class KRoomMsgScrollListener extends RecyclerView.OnScrollListener {
    final KRoomMsgView msgView;

    KRoomMsgScrollListener(KRoomMsgView msgView) {
        this.msgView = msgView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            KMicItem micItem = RoomDataManager.getInstance().getMicItem();
            if (micItem != null && micItem.isLiveShow()){
                // 直播模式下直接返回
                msgView.scrollPaused = false;
                return;
            }
            // The cast assumes a LinearLayoutManager; any other manager would throw
            // ClassCastException here.
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (manager != null) {
                // visibleItemCount holds the last visible adapter position and
                // firstVisibleItemCount the attached child count. The list counts as at the end
                // when, for example, position 19 is visible out of 20 items.
                int visibleItemCount = manager.findLastVisibleItemPosition();
                int firstVisibleItemCount = manager.getChildCount();
                int totalItemCount = manager.getItemCount();
                boolean isScrollToLast = firstVisibleItemCount > 0 && visibleItemCount >= totalItemCount - 1;
                // When neither direction can scroll, all content fits, so auto-scroll is turned on
                // even if the end check failed.
                boolean isScrollOrPause = recyclerView.canScrollVertically(-1) || recyclerView.canScrollVertically(1);
                msgView.setAutoScroll(isScrollToLast || !isScrollOrPause);
            }
        }
    }
}
