/*
 * Hands each emitted user to LiveTopView.setHostInfo unchanged, null included.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.model.LRoomUserInfo;

final class TopUserObserver implements Observer<LRoomUserInfo> {
  final LiveTopView topView;

  TopUserObserver(LiveTopView liveTopView) {
    this.topView = liveTopView;
  }

  @Override // androidx.lifecycle.Observer
  public final void onChanged(LRoomUserInfo lRoomUserInfo) {
    this.topView.setHostInfo(lRoomUserInfo);
  }
}
