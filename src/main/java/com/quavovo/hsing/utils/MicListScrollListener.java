/*
 * Scroll listener that tracks whether the user has scrolled the owning KRoomChatController's list
 * away from the bottom. Once the bottom is reached again, it clears the unread count and hides the
 * new-message view.
 */
package com.quavovo.hsing.utils;

import android.view.View;
import android.widget.AbsListView;

import com.quavovo.hsing.model.KMicItem;

class MicListScrollListener implements AbsListView.OnScrollListener {
    final KRoomChatController owner;
    private boolean isTouchScrolling;

    MicListScrollListener(KRoomChatController controller) {
        this.owner = controller;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Reacts only during a user scroll or fling, so onScroll calls caused by layout changes
        // leave the flags alone.
        if (!isTouchScrolling) {
            return;
        }
        KMicItem micItem = KRoomHandler.getInstance().getMicItem();
        if (view == this.owner.listView
                && micItem != null && micItem.isLiveShow()) {
            return;
        }
        // The bottom is reached when the visible items run to the end: first 10 plus 5 visible
        // equals 15 items in total.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            this.owner.scrolledUp = false;
            this.owner.unreadCount = 0;
            this.owner.newMsgView.setVisibility(View.GONE);
        } else {
            this.owner.scrolledUp = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll states 0, 1 and 2 are AbsListView's idle, touch-scroll and fling states.
        if (scrollState == 0) {
            this.isTouchScrolling = false;
        } else if (scrollState == 2 || scrollState == 1) {
            this.isTouchScrolling = true;
        }
    }
}
