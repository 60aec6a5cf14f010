/*
 * Makes showDetailsView unclickable while the panel's animation runs. When the animation ends, it
 * clears contentView's animation and makes showDetailsView clickable again.
 */
package com.quavovo.hsing.dialog;

import android.view.animation.Animation;

class ContentAnimationListener implements Animation.AnimationListener {
    final RedEnvelopeDialog panel;

    ContentAnimationListener(RedEnvelopeDialog panel) {
        this.panel = panel;
    }

    public void onAnimationStart(Animation animation) {
        this.panel.showDetailsView.setClickable(false);
    }

    public void onAnimationEnd(Animation animation) {
        this.panel.contentView.clearAnimation();
        this.panel.showDetailsView.setClickable(true);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
