/*
 * Makes caiButton unclickable while the panel's animation runs. When the animation ends, it clears
 * contentView's animation and makes caiButton clickable again.
 */
package com.quavovo.hsing.dialog;

import android.view.animation.Animation;

class HeaderAnimationListener implements Animation.AnimationListener {
    final RedEnvelopeDialog panel;

    HeaderAnimationListener(RedEnvelopeDialog panel) {
        this.panel = panel;
    }

    public void onAnimationStart(Animation animation) {
        this.panel.caiButton.setClickable(false);
    }

    public void onAnimationEnd(Animation animation) {
        this.panel.contentView.clearAnimation();
        this.panel.caiButton.setClickable(true);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
