/*
 * Passes each emitted user list to LiveTopView.populateGiftSeats without filtering, null included.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.List;

final class TopUserListObserver implements Observer<List<LRoomUserInfo>> {
  final LiveTopView topView;

  TopUserListObserver(LiveTopView liveTopView) {
    this.topView = liveTopView;
  }

  @Override // androidx.lifecycle.Observer
  public final void onChanged(List<LRoomUserInfo> list) {
    this.topView.populateGiftSeats(list);
  }
}
