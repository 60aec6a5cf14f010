/*
 * When a paging scroll animation ends, reports the helper's current page to its page-change
 * listener, if one is set; the helper is reached through the owning PagingScroller.
 */
package com.quavovo.hsing.ui.songbook;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ScrollEndListener extends AnimatorListenerAdapter {
    final PagingSnapHelper.PagingScroller owner;

    ScrollEndListener(PagingSnapHelper.PagingScroller pagingScroller) {
        this.owner = pagingScroller;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if(this.owner.helper.pageChangeListener != null) {
            this.owner.helper.pageChangeListener.onPageChanged(this.owner.helper.getCurrentPage());
        }

    }
}
