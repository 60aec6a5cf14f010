/*
 * Fades the gift back view in and out as a side effect while returning the difference between the
 * end and start values scaled by the fraction.
 */
package com.quavovo.hsing.views;

import android.animation.TypeEvaluator;
import android.view.View;

class GiftAlphaEvaluator implements TypeEvaluator<Integer> {

    final ShowGift gift;
    final View view;

    GiftAlphaEvaluator(ShowGift showGift, View backView) {
        gift = showGift;
        view = backView;
    }
    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        // Alpha climbs from 0 to 1 up to fraction 0.091 and is left untouched between 0.091 and
        // 0.1091. After that it falls as 1 minus fraction, for example 0.6 at fraction 0.4.
        if (fraction <= 0.091) {
            view.setAlpha(fraction / 0.091f);
        } else if (fraction >= 0.1091) {
            view.setAlpha(1 - fraction);
        }
        return (int)((endValue - startValue) * fraction);
    }
}
