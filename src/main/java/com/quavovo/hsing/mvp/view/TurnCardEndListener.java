/*
 * When an animator ends, brings the card image back to full opacity and starts a FlipAnimation on
 * it toward the view's front-face resource.
 */
package com.quavovo.hsing.mvp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class TurnCardEndListener extends AnimatorListenerAdapter {
    final TurnCardAnimView view;

    TurnCardEndListener(TurnCardAnimView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        android.widget.ImageView cardIv = TurnCardAnimView.getCardIv(view);
        FlipAnimation flipAnimation = new FlipAnimation(cardIv, TurnCardAnimView.getCardFrontRes(view));
        // Alpha is reset before the flip starts so the flip is drawn at full opacity, whatever
        // alpha the image had.
        cardIv.setAlpha(1f);
        cardIv.startAnimation(flipAnimation);
    }
}
