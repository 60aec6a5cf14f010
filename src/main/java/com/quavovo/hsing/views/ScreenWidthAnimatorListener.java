/*
 * Manages visibility around a width animation of a control screen view's second state layout. The
 * layout's content is hidden while the width changes. At the end, the layout is hidden, its width
 * is reset to wrap content and the content is made visible again. The third state layout is shown
 * only if the countdown is above zero.
 */
package com.quavovo.hsing.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

class ScreenWidthAnimatorListener extends AnimatorListenerAdapter {
    final ControlScreenView screenView;
    final ViewGroup.LayoutParams params;

    ScreenWidthAnimatorListener(ControlScreenView screenView, ViewGroup.LayoutParams params) {
        this.screenView = screenView;
        this.params = params;
    }
    @Override
    public void onAnimationEnd(Animator animation) {
        screenView.stateTwoLayout.clearAnimation();
        screenView.stateTwoLayout.setVisibility(View.GONE);
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        screenView.stateTwoLayout.setLayoutParams(params);
        screenView.stateTwoContent.setVisibility(View.VISIBLE);
        // A countdown of zero or less leaves the third state layout's visibility unchanged.
        if (screenView.countdown > 0) {
            screenView.stateThreeLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        screenView.stateTwoContent.setVisibility(View.INVISIBLE);
    }
}
