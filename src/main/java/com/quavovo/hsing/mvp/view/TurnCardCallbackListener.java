/*
 * Animator end listener that hands the finished flip to the view's FlipFinishCallback, fetched
 * through TurnCardAnimView.getCallback, and does nothing when no callback is set.
 */
package com.quavovo.hsing.mvp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class TurnCardCallbackListener extends AnimatorListenerAdapter {
    final TurnCardAnimView view;

    TurnCardCallbackListener(TurnCardAnimView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        TurnCardAnimView.FlipFinishCallback callback = TurnCardAnimView.getCallback(view);
        if (callback != null) {
            callback.onFlipFinished();
        }
    }
}
