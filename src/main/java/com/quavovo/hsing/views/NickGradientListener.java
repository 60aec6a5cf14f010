/*
 * Slides UserNickTextView's gradient shader sideways. On each animation frame it sets the shader's
 * local matrix to a horizontal shift by the animated value and redraws the view, and it skips
 * frames while gradient is null.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.graphics.Matrix;

class NickGradientListener implements ValueAnimator.AnimatorUpdateListener {
    final UserNickTextView view;

    NickGradientListener(UserNickTextView userNickTextView) {
        view = userNickTextView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        if (view.gradient != null) {
            Matrix localMatrix = new Matrix();
            localMatrix.setTranslate(value, 0);
            view.gradient.setLocalMatrix(localMatrix);
            view.invalidate();
        }

    }
}
