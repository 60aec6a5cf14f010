/*
 * When an animation ends, hides the layout's animation image and restores its alpha to 1 so a
 * later showing starts opaque, then calls the layout's releaseAnim.
 */
package com.quavovo.hsing.room.kroom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

public final class MeleePlayerEndListener extends AnimatorListenerAdapter {
    final MeleePlayerLayout layout;

    MeleePlayerEndListener(MeleePlayerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ImageView resultView = MeleePlayerLayout.getAnimView(layout);
        if (resultView != null) {
            resultView.setVisibility(View.GONE);
        }

        if (resultView != null) {
            resultView.setAlpha(1);
        }

        layout.releaseAnim();
    }
}
