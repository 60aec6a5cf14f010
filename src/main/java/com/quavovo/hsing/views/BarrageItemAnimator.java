/*
 * Attaches one barrage item view to its BarrageView, places it at its start position and slides it
 * horizontally with a linear ValueAnimator whose update and end listeners both receive this
 * runnable.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.DimenUtil;

class BarrageItemAnimator implements Runnable {
    final BarrageView view;
    final BarrageView.DanmuItem item;
    final boolean rtl;

    BarrageItemAnimator(BarrageView view, BarrageView.DanmuItem item, boolean rtl) {
        this.view = view;
        this.item = item;
        this.rtl = rtl;
    }

    @Override
    public void run() {
        view.addView(item.container);
        view.measureItemView(item.container);
        item.container.layout(item.startX, item.topY,
                item.startX + item.width, item.topY + item.height);
        ValueAnimator animator;
        if (AppUrls.isGosingVariantChecked()) {
            // The item moves between its start x and minus its own width, a point where it lies
            // fully past the left edge; the variant check only picks the direction of travel.
            animator = ValueAnimator.ofInt(-item.width, item.startX);
        } else {
            animator = ValueAnimator.ofInt(item.startX, -item.width);
        }
        animator.setInterpolator(new LinearInterpolator());
        // Wider items run longer: 6000 ms plus 3000 ms per screen width of item, e.g. a 540 px
        // item on a 1080 px screen runs 1500 + 6000 = 7500 ms.
        animator.setDuration((long) (item.width * 3000.0f / DimenUtil.getScreenWidth()
                + 6000.0f));
        animator.addUpdateListener(new RemovalAnimatorUpdateListener(this));
        animator.addListener(new ViewRemovalAnimatorListener(this));
        animator.start();
    }
}
