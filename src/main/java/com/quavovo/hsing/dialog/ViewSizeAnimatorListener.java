/*
 * Animator update listener that moves and resizes the scoreView of a ScoreResultDialog in step
 * with an animated height. Each frame takes the current height and works out what fraction of the
 * way it has moved from startHeight to endHeight. The same fraction is then applied to the width
 * and to the X and Y position, so all four change together.
 */
package com.quavovo.hsing.dialog;

import android.animation.ValueAnimator;

class ViewSizeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final ScoreResultDialog dialog;
    final int startHeight;
    final int endHeight;
    final int startWidth;
    final int endWidth;
    final int startX;
    final int endX;
    final int startY;
    final int endY;

    ViewSizeAnimatorListener(ScoreResultDialog scoreResultDialog, int startHeight, int endHeight, int startWidth, int endWidth, int startX, int endX, int startY,
                             int endY) {
        super();

        dialog = scoreResultDialog;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
        this.startWidth = startWidth;
        this.endWidth = endWidth;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueanimator) {
        // The animator must produce Integer values, as ValueAnimator.ofInt does, or this cast
        // fails.
        int height = ((Integer) valueanimator.getAnimatedValue()).intValue();
        // For example start 400, end 200 and current 300 give 0.5, putting width and position
        // halfway between their start and end values; startHeight must differ from endHeight.
        float fraction = (float) (startHeight - height) * 1.0F / (float) (startHeight - endHeight);
        android.view.ViewGroup.LayoutParams layoutparams = dialog.scoreView.getLayoutParams();
        layoutparams.height = height;
        layoutparams.width = (int) ((float) startWidth - (float) (startWidth - endWidth) * fraction);
        dialog.scoreView.setLayoutParams(layoutparams);
        dialog.scoreView.setX((float) startX + fraction * (float) (endX - startX));
        dialog.scoreView.setY((float) startY - fraction * (float) (startY - endY));
    }
}
