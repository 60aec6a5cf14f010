/*
 * Animator listener that, when an animation ends, hides the layout's win image view and restores
 * its alpha to 1 for its next appearance.
 */
package com.quavovo.hsing.room.kroom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ImageView;

/**
 * Class：ResetRightIconListener
 * 动画结束后隐藏图标并恢复透明度
 */
public final class ResetRightIconListener extends AnimatorListenerAdapter {
    /**
     * The layout whose win image view is fetched when the animation ends.
     */
    final MeleePlayerLayout layout;

    ResetRightIconListener(MeleePlayerLayout meleePlayerLayout) {
        super();
        this.layout = meleePlayerLayout;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ImageView imageGiftIcon;

        // Each step re-reads the view and skips it when null, so a missing view ends the animation
        // without error.
        imageGiftIcon = MeleePlayerLayout.getWinImageView(this.layout);
        if (null != imageGiftIcon) {
            imageGiftIcon.setVisibility(View.GONE);
        }

        imageGiftIcon = MeleePlayerLayout.getWinImageView(this.layout);
        if (null != imageGiftIcon) {
            imageGiftIcon.setAlpha(1.0f);
        }
    }
}
