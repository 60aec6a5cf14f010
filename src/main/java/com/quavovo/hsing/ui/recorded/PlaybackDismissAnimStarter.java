/*
 * When the dialog is dismissed, the score view is re-added, centred, to the activity's content
 * layout. It is then animated for 400 ms from beside the dialog's area toward the top right while
 * it fades in. The level and score texts fade in near the end. The animator carries only the Y
 * range, and DialogShrinkAnimListener derives X and alpha from it.
 */
package com.quavovo.hsing.ui.recorded;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.quavovo.hsing.utils.DimenUtil;

/*
 * 弹窗关闭时开启分数视图的动画
 */
class PlaybackDismissAnimStarter implements DialogInterface.OnDismissListener {
    final PlaybackActivity a;

    PlaybackDismissAnimStarter(PlaybackActivity act) {
        a = act;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 放到a.contentLayout最顶层
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(a.scoreView.getWH()[0], a.scoreView.getWH()[1]);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        a.contentLayout.addView(a.scoreView, lp);
        // 初始y
        int fromY = (DimenUtil.getScreenHeight() - DimenUtil.dp2px(221)) / 2 + a.scoreView.getWH()[1];
        // 目标y
        int toY = DimenUtil.dp2px(62 + 0);
        // 初始x
        int fromX = (DimenUtil.getScreenWidth() + DimenUtil.dp2px(221)) / 2 - a.scoreView.getWH()[0];
        // 目标x
        int toX = (int) ((double) DimenUtil.getScreenWidth() - (double) a.scoreView.getWH()[0] * 1.5);
        // 开启动画
        ValueAnimator animator = ValueAnimator.ofInt(fromY, toY);
        animator.setDuration(400);
        animator.setInterpolator(new LinearInterpolator());
        // The listener receives all four endpoints because the animator's value alone gives only
        // Y.
        animator.addUpdateListener(new DialogShrinkAnimListener(this, fromY, toY, fromX, toX));
        animator.start();
        // 文字渐显动画
        a.levelText.setVisibility(View.VISIBLE);
        a.scoreText.setVisibility(View.VISIBLE);
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(200);
        // A 300 ms offset plus a 200 ms duration ends the text fade 100 ms after the 400 ms move
        // has finished.
        aa.setStartOffset(300);
        a.levelText.startAnimation(aa);
        a.scoreText.startAnimation(aa);
    }
}
