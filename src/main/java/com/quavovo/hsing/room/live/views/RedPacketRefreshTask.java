/*
 * Runnable that starts the red packet view's exit animation through playExitAnimation.
 */
package com.quavovo.hsing.room.live.views;

final class RedPacketRefreshTask implements Runnable {
  final LiveRedPacketView redPacketView;

  RedPacketRefreshTask(LiveRedPacketView liveRedPacketView) {
    this.redPacketView = liveRedPacketView;
  }

  @Override // java.lang.Runnable
  public final void run() {
    this.redPacketView.playExitAnimation();
  }
}
