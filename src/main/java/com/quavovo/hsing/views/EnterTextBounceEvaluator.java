/*
 * Computes the vertical position of the enter text in three phases of the animation fraction. Over
 * the first tenth there is a curved move to baseY minus 50, over the middle a linear slide up to
 * baseY, and over the last tenth a curved move to endValue minus 50. Fraction 1 returns endValue
 * exactly.
 */
package com.quavovo.hsing.views;

import android.animation.TypeEvaluator;

class EnterTextBounceEvaluator implements TypeEvaluator<Integer> {

    float velocity;
    final float baseY;
    final KRoomEnterTextView textView;

    EnterTextBounceEvaluator(KRoomEnterTextView enterTextView, float startY) {
        textView = enterTextView;
        baseY = startY;
        velocity = 0.25f;
    }
    @Override
    public Integer evaluate(float fraction, Integer startValue,
                            Integer endValue) {

        if (fraction == 1) {
            return endValue;
        }
        if (fraction <= 0.1) { //第一次下落
            float pinGap = baseY - startValue - 50;
            float time = velocity * (fraction / 0.1f);
            // At fraction 0.1, time equals velocity. The linear term then gives pinGap plus 0.45
            // times velocity squared, and the quadratic term removes that extra amount, landing at
            // startValue plus pinGap, which is baseY minus 50.
            double deltaY = (pinGap - -0.45f * velocity * velocity) / velocity * time;
            return (int) (deltaY + -0.9f * 0.5 * time * time) + startValue;
        } else if (fraction <= 0.9) {
            // Grows linearly from about baseY minus 44.4 just after fraction 0.1 to exactly baseY
            // at 0.9.
            return (int) (baseY - 50 + 50 * (fraction / 0.9));
        } else {
            float time = velocity * ((fraction - 0.9f) / 0.1f);
            double y = baseY + 10 * time;
            float pinGap = (int) (endValue - baseY - 50);
            // The acceleration is chosen so that when time reaches velocity, the 10 times time
            // term plus the quadratic term sum to pinGap. The position is then baseY plus pinGap,
            // which is endValue minus 50.
            double acceleration = (pinGap - velocity * 10) * 2 / (velocity * velocity);
            return (int) (y + acceleration * 0.5 * time * time);
        }

    }
}
