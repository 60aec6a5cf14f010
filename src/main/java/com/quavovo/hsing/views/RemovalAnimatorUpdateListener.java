/*
 * On every frame, sets the barrage item container's x to the animator's current value, which must
 * be an Integer or the cast throws.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;

class RemovalAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BarrageItemAnimator holder;

    RemovalAnimatorUpdateListener(BarrageItemAnimator holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = ((Integer)animation.getAnimatedValue()).intValue();
        this.holder.item.container.setX(((float)value));
    }
}
