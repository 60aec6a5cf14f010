/*
 * When its animation ends, hides the layout's win-light image and resets its alpha to 1, skipping
 * either step when no view is returned.
 */
package com.quavovo.hsing.room.kroom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

public final class HideAnimListener extends AnimatorListenerAdapter {
    final MeleePlayerLayout layout;

    HideAnimListener(MeleePlayerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ImageView view = MeleePlayerLayout.getWinLightImageView(layout);
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        // Resetting opacity while hidden means the view starts fully opaque when next shown.
        view = MeleePlayerLayout.getWinLightImageView(layout);
        if (view != null) {
            view.setAlpha(1F);
        }
    }
}
