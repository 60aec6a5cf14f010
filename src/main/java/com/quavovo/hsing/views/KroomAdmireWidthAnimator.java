/*
 * Drives a width animation on the admire view: each frame writes the animated float, truncated to
 * int, as the layout width and requests layout. At the end it shows the container and switches the
 * text using the level and strings captured at construction.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.view.View;

class KroomAdmireWidthAnimator implements ValueAnimator.AnimatorUpdateListener {
    final KroomAdmire admire;
    final int level;
    final boolean showSecond;
    final float targetWidth;
    final CharSequence first;
    final CharSequence second;
    final boolean showFirst;

    KroomAdmireWidthAnimator(KroomAdmire admire, float targetWidth, int level, CharSequence first, CharSequence second, boolean showFirst, boolean showSecond) {
        super();
        this.admire = admire;
        this.targetWidth = targetWidth;
        this.level = level;
        this.first = first;

        this.second = second;
        this.showFirst = showFirst;
        this.showSecond = showSecond;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float currentWidth = ((Float)animation.getAnimatedValue()).floatValue();
        this.admire.getLayoutParams().width = ((int)currentWidth);
        this.admire.requestLayout();
        // The fraction check also catches a last frame whose float is not exactly targetWidth, so
        // the text switch is not missed.
        if(currentWidth == this.targetWidth || animation.getAnimatedFraction() == 1f) {
            this.admire.container.setVisibility(View.VISIBLE);
            this.admire.switchText(this.level, this.first, this.second, this.showFirst, this.showSecond);
        }
    }
}
