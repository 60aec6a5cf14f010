/*
 * When the animation ends, hides the dialog's open-box layout, big treasure box image and opening
 * text, and shows the gift image and its tip text, leaving only the revealed result on screen.
 */
package com.quavovo.hsing.mvp.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideViewsAnimatorListener extends AnimatorListenerAdapter {
    final SignInDialog dialog;

    HideViewsAnimatorListener(SignInDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.dialog.openBoxAnimLayout.setVisibility(View.GONE);
        this.dialog.bigTreasureBoxImage.setVisibility(View.GONE);
        this.dialog.openTreasureBoxText.setVisibility(View.GONE);
        this.dialog.bigTreasureBoxGiftImage.setVisibility(View.VISIBLE);
        this.dialog.bigTreasureBoxGiftTipText.setVisibility(View.VISIBLE);
    }
}
