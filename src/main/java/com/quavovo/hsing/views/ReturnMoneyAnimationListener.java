/*
 * Animation listener that, when its animation ends, stops the amount text's animation, cancels the
 * finished animation, and hides both the amount text and the whole ReturnMoneyView.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.animation.Animation;

public final class ReturnMoneyAnimationListener implements Animation.AnimationListener {
    final ReturnMoneyView returnMoneyView;

    @Override
    public void onAnimationEnd(Animation animation) {
        // The amount text is hidden as well as its parent, so it stays gone until something makes
        // it visible again.
        returnMoneyView.getAmountText().clearAnimation();
        animation.cancel();
        returnMoneyView.getAmountText().setVisibility(View.GONE);
        returnMoneyView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    ReturnMoneyAnimationListener(ReturnMoneyView view) {
        this.returnMoneyView = view;
    }
}
