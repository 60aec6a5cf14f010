package com.quavovo.hsing.views;

import android.view.ViewTreeObserver;

/**
 * Computes the shared row height once the view has a real measured height, then stops listening.
 */
class SlideViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SlideView slideView;

    SlideViewLayoutListener(SlideView slideView) {
        this.slideView = slideView;
    }

    @Override
    public void onGlobalLayout() {
        this.slideView.viewHeight = this.slideView.getHeight();
        if (this.slideView.viewHeight != 0) {
            // Integer division, e.g. a 600 px view with 5 lyric lines gives 120; 601 px also gives
            // 120.
            SlideView.rowHeight = this.slideView.viewHeight / this.slideView.lyricLines.size();
            // Removed only after a non-zero height, so layouts that report 0 are waited out.
            this.slideView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
