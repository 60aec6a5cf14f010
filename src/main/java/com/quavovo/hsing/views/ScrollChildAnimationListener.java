/*
 * Listens to the child view's animation: when it starts, schedules one of three handler messages
 * 10 ms later, picked by scrollOffset modulo 3, and when it ends, clears the animation and hides
 * the view.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.animation.Animation;

class ScrollChildAnimationListener implements Animation.AnimationListener {
    final ScrollChildView view;

    ScrollChildAnimationListener(ScrollChildView view) {
        super();
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.view.clearAnimation();
        this.view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Example: a scrollOffset of 7 gives 7 % 3 = 1 and sends what 3, while a negative offset
        // gives a negative remainder and sends nothing.
        switch(this.view.scrollOffset % 3) {
            case 0: {
                this.view.handler.sendEmptyMessageDelayed(2, 10);
                break;
            }
            case 1: {
                this.view.handler.sendEmptyMessageDelayed(3, 10);
                break;
            }
            case 2: {
                this.view.handler.sendEmptyMessageDelayed(4, 10);
                break;
            }
        }
    }
}
