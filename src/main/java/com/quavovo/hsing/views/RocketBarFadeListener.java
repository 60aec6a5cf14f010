/*
 * When the rocket bar's scrolling text finishes, fades the whole bar from opaque to transparent
 * over 200 ms.
 */
package com.quavovo.hsing.views;

import android.view.animation.AlphaAnimation;

final class RocketBarFadeListener implements ScrollTextView.ScrollEndListener {

  final RocketBarLayout rocketBarLayout;

  @Override
  public final void onScrollEnd() {
    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
    alphaAnimation.setDuration(200L);
    // fillAfter keeps the bar transparent after the animation ends. RocketBarAnimationListener
    // receives the animation's callbacks.
    alphaAnimation.setFillAfter(true);
    alphaAnimation.setAnimationListener(new RocketBarAnimationListener(this));
    rocketBarLayout.startAnimation(alphaAnimation);
  }

  RocketBarFadeListener(RocketBarLayout rocketBarLayout) {
    this.rocketBarLayout = rocketBarLayout;
  }
}
