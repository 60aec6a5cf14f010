package com.quavovo.hsing.views;

import android.view.View;
import android.view.animation.Animation;

/**
 * End of the fade-out of an entrance: the animation is stopped and hidden, and the next queued
 * entrance may start.
 */
final class AccountSession implements Animation.AnimationListener {
    final NormalEnterBayAndCarView view;

    AccountSession(NormalEnterBayAndCarView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        WrapSVGAImageView svgaView = NormalEnterBayAndCarView.getBinding(view).liveAnimSvgaViewNormal;
        svgaView.stopAnimation();
        svgaView.setVisibility(View.INVISIBLE);
        NormalEnterBayAndCarView.setCurrentItem(view, null);
        NormalEnterBayAndCarView.setReady(view, true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
