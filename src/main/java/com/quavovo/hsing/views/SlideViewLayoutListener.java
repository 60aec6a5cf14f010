package com.quavovo.hsing.views;

import android.view.ViewTreeObserver;

/**
 * Computes the shared row height once the view has a real measured height, keeps the handles on
 * their rows, then stops listening.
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
            int oldRowHeight = SlideView.rowHeight;
            SlideView.rowHeight = this.slideView.viewHeight / this.slideView.lyricLines.size();
            // setLyrics placed the handles with the row height of that time.
            this.slideView.moveHandles(oldRowHeight);
            // Removed only after a non-zero height, so layouts that report 0 are waited out.
            this.slideView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
