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
        this.holder.view.activeItems.remove(this.holder.item);
        this.holder.view.removeView(this.holder.item.itemView);
        this.holder.item.itemView = null;
        if(this.holder.rtl) {
            this.holder.view.rtlIdle = true;
        }
        else {
            this.holder.view.ltrIdle = true;
        }
    }
}
