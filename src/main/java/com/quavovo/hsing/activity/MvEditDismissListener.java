/*
 * When the dialog closes, puts MvEditActivity's scoreView back into rootLayout and moves it from
 * the dialog's area toward the top right while it fades out. The level and score texts then fade
 * in. A 400 ms linear ValueAnimator drives Y, and ViewMoveAnimatorListener derives X and alpha
 * from that value.
 */
package com.quavovo.hsing.activity;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.quavovo.hsing.utils.DensityUtils;

class MvEditDismissListener implements DialogInterface.OnDismissListener {
    final MvEditActivity activity;

    MvEditDismissListener(MvEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.activity.scoreView.getWH()[0], this.activity.scoreView.getWH()[1]);
        layoutParams.addRule(13);
        this.activity.rootLayout.addView(this.activity.scoreView, layoutParams);
        int startY = ((DensityUtils.getScreenHeight() - DensityUtils.dp2px(221.0f)) / 2) + this.activity.scoreView.getWH()[1];
        int endY = DensityUtils.dp2px(62.0f);
        // Example: with a screen width of 1080 px, 221 dp equal to 663 px and a view width of 200,
        // startX = 1743 / 2 − 200 = 871 − 200 = 671, using integer division.
        int startX = ((DensityUtils.getScreenWidth() + DensityUtils.dp2px(221.0f)) / 2) - this.activity.scoreView.getWH()[0];
        // Ends one and a half view widths in from the right edge; with the numbers above that is
        // 1080 − 300 = 780.
        int endX = (int) (((double) DensityUtils.getScreenWidth()) - (((double) this.activity.scoreView.getWH()[0]) * 1.5d));
        ValueAnimator valueAnimator = ValueAnimator.ofInt(new int[]{startY, endY});
        valueAnimator.setDuration(400);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ViewMoveAnimatorListener(this, startY, endY, startX, endX));
        valueAnimator.start();
        this.activity.levelText.setVisibility(View.VISIBLE);
        this.activity.scoreText.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(200);
        // The texts start fading in at 300 ms and are fully shown at 500 ms, after the 400 ms
        // move; both texts share one animation instance.
        alphaAnimation.setStartOffset(300);
        this.activity.levelText.startAnimation(alphaAnimation);
        this.activity.scoreText.startAnimation(alphaAnimation);
    }
}
