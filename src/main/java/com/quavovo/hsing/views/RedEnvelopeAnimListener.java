/*
 * Drives the envelope slide animation. At start both message views are shown, so one can slide out
 * while the other slides in. At end the view that is not active is hidden.
 */
package com.quavovo.hsing.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class RedEnvelopeAnimListener extends AnimatorListenerAdapter {
    final RedEnvelopeMessageScrollView scrollView;

    RedEnvelopeAnimListener(RedEnvelopeMessageScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // firstActive is flipped before the animation starts, so here it names the incoming view.
        if(this.scrollView.firstActive) {
            this.scrollView.secondMessage.setVisibility(View.GONE);
        } else {
            this.scrollView.firstMessage.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        this.scrollView.firstMessage.setVisibility(View.VISIBLE);
        this.scrollView.secondMessage.setVisibility(View.VISIBLE);
    }
}
