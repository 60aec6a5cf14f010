package com.quavovo.hsing.mvp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Runs when the lead-in animator ends and chains the card flip onto it.
 */
public final class TurnCardEndListener extends AnimatorListenerAdapter {
    final TurnCardAnimView view;

    TurnCardEndListener(TurnCardAnimView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        FlipAnimation flipAnimation = new FlipAnimation(view.cardIv, view.cardFrontRes);
        // Restore full opacity before the flip starts, so the flip is seen at full strength
        // whatever alpha the lead-in left.
        view.cardIv.setAlpha(1f);
        view.cardIv.startAnimation(flipAnimation);
    }
}
