/*
 * When a barrage item's exit animation ends, removes the item's container from the barrage view
 * and marks its lane free again: the top lane for right-to-left items and the bottom lane
 * otherwise.
 */
package com.quavovo.hsing.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ViewRemovalAnimatorListener extends AnimatorListenerAdapter {
    final BarrageItemAnimator holder;

    ViewRemovalAnimatorListener(BarrageItemAnimator holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.holder.view.removeView(this.holder.item.container);
        if(this.holder.rtl) {
            this.holder.view.isTopFree = true;
        }
        else {
            this.holder.view.isBottomFree = true;
        }
    }
}
