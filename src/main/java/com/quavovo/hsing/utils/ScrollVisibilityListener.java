/*
 * Clears the owner's unread count and hides its new-message view whenever the list shows its last
 * item, and marks the list scrolled up otherwise. Unlike MicListScrollListener, it reacts to every
 * onScroll call whatever the scroll state.
 */
package com.quavovo.hsing.utils;

import android.view.View;
import android.widget.AbsListView;

class ScrollVisibilityListener implements AbsListView.OnScrollListener {
    final KRoomChatController owner;

    ScrollVisibilityListener(KRoomChatController controller) {
        this.owner = controller;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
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
    }
}
