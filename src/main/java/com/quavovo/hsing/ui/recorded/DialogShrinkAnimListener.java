/*
 * Per-frame listener that moves the score view from (fromX, fromY) to (toX, toY) and fades it in;
 * only Y is animated, and X and alpha follow the same linear fraction.
 */
package com.quavovo.hsing.ui.recorded;

import android.animation.ValueAnimator;

/*
 * 弹窗关闭后分数视图移动、渐显的动画处理
 */
class DialogShrinkAnimListener implements ValueAnimator.AnimatorUpdateListener {
    final PlaybackDismissAnimStarter starter;
    final int fromY, toY, fromX, toX;

    DialogShrinkAnimListener(PlaybackDismissAnimStarter s, int fy, int ty, int fx, int tx) {
        starter = s;
        fromY = fy;
        toY = ty;
        fromX = fx;
        toX = tx;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        // This is the fraction of the path covered so far: with fromY 800 and toY 200, a value of
        // 500 gives 0.5.
        float fraction = (float) (fromY - value) * 1.0f / (fromY - toY);
        starter.a.scoreView.setX(fromX + (toX - fromX) * fraction);
        starter.a.scoreView.setY(value);
        starter.a.scoreView.setAlpha(fraction);
    }
}
