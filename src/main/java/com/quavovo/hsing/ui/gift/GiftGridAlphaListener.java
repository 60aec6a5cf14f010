/*
 * Restores the given view to full opacity when an alpha animation on it is cancelled, so it is not
 * left partly faded; the adapter is only stored.
 */
package com.quavovo.hsing.ui.gift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class GiftGridAlphaListener extends AnimatorListenerAdapter {
    final GiftGridAdapter gridAdapter;
    final View view;

    GiftGridAlphaListener(GiftGridAdapter gridAdapter, View view) {
        this.gridAdapter = gridAdapter;
        this.view = view;

    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // 动画取消时恢复为完全不透明
        view.setAlpha(1.0f);
    }
}
