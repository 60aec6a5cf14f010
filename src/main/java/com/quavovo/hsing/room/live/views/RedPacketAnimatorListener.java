/*
 * Manages visibility around a red packet icon animation. On start, the animated icon appears,
 * redPacketIv is hidden and redPacketNum is removed from layout. On cancel or end, the icon is
 * hidden again and the view's animation-played flag is cleared. Only a normal end then calls
 * playSvgaAnimation, so a cancelled run stops without that follow-up.
 */
package com.quavovo.hsing.room.live.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class RedPacketAnimatorListener extends AnimatorListenerAdapter {
  final ImageView icon;
  final LiveRedPacketView redPacketView;

  RedPacketAnimatorListener(ImageView imageView, LiveRedPacketView liveRedPacketView) {
    this.icon = imageView;
    this.redPacketView = liveRedPacketView;
  }

  @Override // android.animation.AnimatorListenerAdapter
  public void onAnimationStart(Animator animator) {
    ImageView imageView = this.icon;
    Intrinsics.checkNotNullExpressionValue(imageView, "it");
    imageView.setVisibility(View.VISIBLE);
    ImageView imageView2 = LiveRedPacketView.getBinding(this.redPacketView).redPacketIv;
    Intrinsics.checkNotNullExpressionValue(imageView2, "binding.redPacketIv");
    // INVISIBLE keeps the packet image's layout space, while GONE on the count removes it from
    // layout.
    imageView2.setVisibility(View.INVISIBLE);
    TextView textView = LiveRedPacketView.getBinding(this.redPacketView).redPacketNum;
    Intrinsics.checkNotNullExpressionValue(textView, "binding.redPacketNum");
    textView.setVisibility(View.GONE);
  }

  @Override // android.animation.AnimatorListenerAdapter
  public void onAnimationCancel(Animator animator) {
    ImageView imageView = this.icon;
    Intrinsics.checkNotNullExpressionValue(imageView, "it");
    imageView.setVisibility(View.INVISIBLE);
    // Cancel resets the same state as end but does not call playSvgaAnimation.
    LiveRedPacketView.setAnimationPlayed(this.redPacketView, false);
  }

  @Override // android.animation.AnimatorListenerAdapter
  public void onAnimationEnd(Animator animator) {
    ImageView imageView = this.icon;
    Intrinsics.checkNotNullExpressionValue(imageView, "it");
    imageView.setVisibility(View.INVISIBLE);
    // The flag is cleared before playSvgaAnimation is called, so that method already sees it as
    // false.
    LiveRedPacketView.setAnimationPlayed(this.redPacketView, false);
    this.redPacketView.playSvgaAnimation();
  }
}
