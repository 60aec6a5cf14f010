/*
 * Per-frame update for MvEditDismissListener's move: the animated Y value also sets the score
 * view's X and alpha.
 */
package com.quavovo.hsing.activity;

import android.animation.ValueAnimator;

class ViewMoveAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final int endX;
    final int endY;
    final MvEditDismissListener owner;
    final int startX;
    final int startY;

    ViewMoveAnimatorListener(MvEditDismissListener owner, int startY, int endY, int startX, int endX) {
        this.owner = owner;
        this.startY = startY;
        this.endY = endY;
        this.startX = startX;
        this.endX = endX;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int sy = ((Integer) animation.getAnimatedValue()).intValue();
        float f = (float) (this.startY - sy);
        // The fraction is 0 at startY and 1 at endY. Example: startY 900, endY 186 and sy 543 give
        // 357 / 714 = 0.5, so X sits halfway and alpha is 0.5.
        float fraction = (f * 1.0f) / ((float) (this.startY - this.endY));
        this.owner.activity.scoreView.setX((((float) (this.endX - this.startX)) * fraction) + ((float) this.startX));
        this.owner.activity.scoreView.setY((float) sy);
        this.owner.activity.scoreView.setAlpha(1.0f - fraction);
    }
}
