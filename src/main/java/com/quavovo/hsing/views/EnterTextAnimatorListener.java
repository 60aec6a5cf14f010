/*
 * Ties the visibility of the room enter text view's container to an animator. The container is
 * shown when the animation starts and hidden when it ends, and the view's idle flag is set to true
 * only on end.
 */
package com.quavovo.hsing.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class EnterTextAnimatorListener extends AnimatorListenerAdapter {

    final KRoomEnterTextView textView;

    EnterTextAnimatorListener(KRoomEnterTextView enterTextView) {
        textView = enterTextView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        textView.container.setVisibility(View.GONE);
        textView.idle = true;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        textView.container.setVisibility(View.VISIBLE);
    }
}
