/*
 * One-shot layout listener that chooses a head portrait's VIP tag size and identity size from its
 * measured width, then unregisters itself.
 */
package com.quavovo.hsing.views;

import android.view.ViewTreeObserver;

import com.quavovo.hsing.utils.DensityUtils;

class HeadPortraitLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HeadPortraitView headView;

    HeadPortraitLayoutListener(HeadPortraitView headPortraitView) {
        this.headView = headPortraitView;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public void onGlobalLayout() {
        int measuredWidth = this.headView.getMeasuredWidth();
        // A width of 0 means the view is not measured yet. The listener stays registered and tries
        // again on the next layout pass.
        if (measuredWidth > 0) {
            // Bands by width: up to 31dp gives SMALL with 9.6, up to 63dp gives MIDDLE with 14.4,
            // and anything wider gives LARGE with 19.2.
            if (measuredWidth <= DensityUtils.dpToPx(31.0f)) {
                this.headView.setVipTagTvSize(HeadPortraitView.VipTagSize.SMALL);
                this.headView.setIdentitySize(9.6f);
            } else if (measuredWidth <= DensityUtils.dpToPx(63.0f)) {
                this.headView.setVipTagTvSize(HeadPortraitView.VipTagSize.MIDDLE);
                this.headView.setIdentitySize(14.4f);
            } else {
                this.headView.setVipTagTvSize(HeadPortraitView.VipTagSize.LARGE);
                this.headView.setIdentitySize(19.2f);
            }
            // The removal is done on roundImageView's observer, so the listener takes itself off
            // only if it was added there.
            this.headView.roundImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
