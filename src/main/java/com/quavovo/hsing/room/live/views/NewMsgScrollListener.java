/*
 * Watches the message list and acts only when scrolling settles. If the last item is visible, or
 * the list cannot scroll at all, it sets autoScroll to false, zeroes unreadCount and hides the
 * new_msg_tv tip. Otherwise it sets autoScroll to true and leaves the tip as it is.
 */
package com.quavovo.hsing.room.live.views;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.views.HSingTextXView;

import kotlin.jvm.internal.Intrinsics;

public final class NewMsgScrollListener extends RecyclerView.OnScrollListener {
  final LiveMsgView messageView;

  NewMsgScrollListener(LiveMsgView liveMsgView) {
    this.messageView = liveMsgView;
  }

  @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    boolean atBottom;
    boolean scrollable;
    Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
    // Only the idle state is handled, so drags and flings in progress change nothing.
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      // Assumes a LinearLayoutManager; with no manager the whole check is skipped.
      LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
      if (linearLayoutManager != null) {
        int findLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        int childCount = linearLayoutManager.getChildCount();
        int itemCount = linearLayoutManager.getItemCount();
        // atBottom needs childCount above 0 and findLastVisibleItemPosition at
        // itemCount - 1.
        if (childCount <= 0 || findLastVisibleItemPosition < itemCount - 1) {
          // Example: 20 items with last visible 19 gives atBottom true; last visible 17 gives
          // false.
          atBottom = false;
        } else {
          atBottom = true;
        }
        // -1 checks scrolling up and 1 checks scrolling down; a list shorter than its view can do
        // neither.
        if (recyclerView.canScrollVertically(-1) || recyclerView.canScrollVertically(1)) {
          scrollable = true;
        } else {
          scrollable = false;
        }
        // A list that cannot scroll is treated like one at the bottom, even when atBottom is
        // false.
        if (atBottom || !scrollable) {
          this.messageView.autoScroll = false;
          this.messageView.unreadCount = 0;
          HSingTextXView hSingTextXView = (HSingTextXView) this.messageView.getCachedView(R.id.new_msg_tv);
          Intrinsics.checkNotNullExpressionValue(hSingTextXView, "new_msg_tv");
          hSingTextXView.setVisibility(View.GONE);
          return;
        }
        this.messageView.autoScroll = true;
      }
    }
  }
}
