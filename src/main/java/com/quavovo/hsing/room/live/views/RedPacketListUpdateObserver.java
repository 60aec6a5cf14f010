/*
 * Passes each emitted red packet list to LiveRedPacketView.callUpdateRedPackets, the same update
 * path RedPacketListObserver uses. onChanged only casts the raw value to List.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

final class RedPacketListUpdateObserver implements Observer {
  final LiveRedPacketView redPacketView;

  RedPacketListUpdateObserver(LiveRedPacketView liveRedPacketView) {
    this.redPacketView = liveRedPacketView;
  }

  public final void onRedPacketsUpdated(List<LiveRoomRedPacket> list) {
    LiveRedPacketView view = this.redPacketView;
    // A null list throws before reaching the view.
    Intrinsics.checkNotNullExpressionValue(list, "it");
    LiveRedPacketView.callUpdateRedPackets(view, list);
  }

  @Override // androidx.lifecycle.Observer
  public void onChanged(Object value) {
    onRedPacketsUpdated((List) value);
  }
}
