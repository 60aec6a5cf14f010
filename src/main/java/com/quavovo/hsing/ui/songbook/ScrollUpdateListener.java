/*
 * On each animation frame, scrolls the owning helper's RecyclerView toward the animated offset,
 * along the Y axis for vertical orientation and along the X axis otherwise.
 */
package com.quavovo.hsing.ui.songbook;

import android.animation.ValueAnimator;

class ScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PagingSnapHelper.PagingScroller owner;
    ScrollUpdateListener(PagingSnapHelper.PagingScroller pagingScroller) {
        this.owner = pagingScroller;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer)animation.getAnimatedValue();
        int dx;
        if(this.owner.helper.orientation == PagingSnapHelper.ScrollOrientation.VERTICAL) {
            // The animated value is an absolute offset, so the step is its difference from the
            // tracked offset; a value of 300 with an offset of 250 scrolls 50 pixels.
            dx = value - this.owner.helper.scrollOffsetY;
            this.owner.helper.recyclerView.scrollBy(0, dx);
        } else {
            dx = value - this.owner.helper.scrollOffsetX;
            this.owner.helper.recyclerView.scrollBy(dx, 0);
        }

    }
}
