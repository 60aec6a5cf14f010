/*
 * Passes every emitted red packet list to LiveRedPacketView.callUpdateRedPackets. onChanged only
 * casts the raw value to List.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

final class RedPacketListObserver implements Observer {
  final LiveRedPacketView redPacketView;

  RedPacketListObserver(LiveRedPacketView liveRedPacketView) {
    this.redPacketView = liveRedPacketView;
  }

  public final void onRedPacketsChanged(List<LiveRoomRedPacket> list) {
    LiveRedPacketView view = this.redPacketView;
    // A null list throws here instead of clearing the packets.
    Intrinsics.checkNotNullExpressionValue(list, "it");
    LiveRedPacketView.callUpdateRedPackets(view, list);
  }

  @Override // androidx.lifecycle.Observer
  public void onChanged(Object value) {
    onRedPacketsChanged((List) value);
  }
}
