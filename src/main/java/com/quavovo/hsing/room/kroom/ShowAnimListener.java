/*
 * On animation start, shows the layout's win image, and also the win-light image when the seat
 * user's meleeUState is 6.
 */
package com.quavovo.hsing.room.kroom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

public final class ShowAnimListener extends AnimatorListenerAdapter {
    final MeleePlayerLayout layout;

    ShowAnimListener(MeleePlayerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ImageView view = MeleePlayerLayout.getWinImageView(layout);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        // The state is read at animation start; for other states the light image keeps its current
        // visibility.
        if (MeleePlayerLayout.getSeatUserInfo(layout).meleeUState == 6) {
            view = MeleePlayerLayout.getWinLightImageView(layout);

            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
