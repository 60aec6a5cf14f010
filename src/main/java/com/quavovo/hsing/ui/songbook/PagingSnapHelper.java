/*
 * The scroll listener adds every dx/dy to running offsets, and the fling listener and the
 * idle-state snap both turn those offsets into a page number. Both hand that page to
 * PagingScroller, which clamps it to 0..pageCount-1, multiplies it by the page size and animates
 * from the current offset. The offsets start from 0 on each attachToRecyclerView, so the list is
 * assumed to sit at its start when attached. Orientation is read from the layout manager only at
 * attach time, so the layout manager must be set first.
 */
package com.quavovo.hsing.ui.songbook;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes a RecyclerView move a page at a time: a page is itemWidth pixels (setItemWidth) along the
 * list's orientation, and there are pageCount of them (setPageCount). A fling moves one page in
 * its direction; a drag that ends between pages settles on the nearer one. The move is animated
 * by PagingScroller (ScrollUpdateListener scrolls, ScrollEndListener reports the page reached to
 * pageChangeListener).
 */
public class PagingSnapHelper {

    public enum ScrollOrientation {
        HORIZONTAL, VERTICAL
    }

    public interface OnPageChangeListener {
        void onPageChanged(int page);
    }

    /**
     * Package-visible because PagingScroller reads it to skip work while nothing is attached.
     */
    RecyclerView recyclerView;
    /**
     * Picks which offset, velocity and view dimension are used; stays HORIZONTAL unless attach
     * finds a vertical LinearLayoutManager.
     */
    ScrollOrientation orientation = ScrollOrientation.HORIZONTAL;
    /** How far the list has scrolled from its start, kept up to date by the scroll listener. */
    int scrollOffsetX;
    int scrollOffsetY;
    OnPageChangeListener pageChangeListener;
    /**
     * When 0 or less, pageSize falls back to the RecyclerView's own width or height.
     */
    private int itemWidth;
    /**
     * Kept at least 1, so the clamp pageCount - 1 never drops below page 0.
     */
    private int pageCount = 1;
    /** The offset at the start of the current drag, to tell its direction. */
    private int dragStartOffset;
    /**
     * One scroller per helper: starting a new move cancels the running one.
     */
    private final PagingScroller scroller = new PagingScroller(this);

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // RecyclerView reports only deltas, so the absolute position is the sum of all deltas
            // since attach.
            scrollOffsetX += dx;
            scrollOffsetY += dy;
        }

        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                // A finger on the list stops any page animation, so the drag and the animator do
                // not fight.
                scroller.cancel();
                // Recorded now so onFling can tell which page the drag started from.
                dragStartOffset = currentOffset();
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE && !scroller.isRunning()) {
                int size = pageSize();
                // After a plain drag with no fling, a list resting between pages snaps to the
                // nearer one; for example, size 300 and offset 420 gives round(1.4) = page 1. The
                // isRunning check keeps this from starting a second animation while one is
                // running, and an offset already on a page boundary is left alone.
                if (size > 0 && currentOffset() % size != 0) {
                    scroller.scrollToPage(Math.round(currentOffset() / (float) size));
                }
            }
        }
    };

    private final RecyclerView.OnFlingListener flingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            // Without a known page size no page can be computed; returning false lets RecyclerView
            // fling normally.
            int size = pageSize();
            if (size <= 0) {
                return false;
            }
            // Only the velocity along the paging axis matters; the other axis is ignored.
            int velocity = orientation == ScrollOrientation.VERTICAL ? velocityY : velocityX;
            // With size 300 and a drag that started at 450, startPage is 1; a forward fling goes
            // to page 2, which starts at 600.
            int startPage = dragStartOffset / size;
            int page = velocity > 0 ? startPage + 1 : (velocity < 0 ? startPage - 1 : startPage);
            // A backward fling from inside a page only goes back to that page's start: from 450 it
            // goes to page 1 (300), not page 0. From exactly 300 the remainder is 0, so it goes
            // back to page 0.
            if (velocity < 0 && dragStartOffset % size != 0) {
                page = startPage;
            }
            scroller.scrollToPage(page);
            // Returning true tells RecyclerView the fling was handled, so it does not run its own
            // fling.
            return true;
        }
    };

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = Math.max(1, pageCount);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Attaching the same view twice would add the scroll listener a second time, so that call
        // is ignored.
        if (this.recyclerView == recyclerView) {
            return;
        }
        // The old view loses both listeners so it no longer moves this helper's offsets.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
            this.recyclerView.setOnFlingListener(null);
        }
        this.recyclerView = recyclerView;
        // The new view's position is taken to be 0; an already scrolled list would report pages
        // off by that amount.
        scrollOffsetX = 0;
        scrollOffsetY = 0;
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Any other layout manager keeps the orientation that was set before.
        if (manager instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.VERTICAL
                    ? ScrollOrientation.VERTICAL : ScrollOrientation.HORIZONTAL;
        }
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setOnFlingListener(flingListener);
    }

    /** The page the list rests on (the nearest one while moving). */
    public int getCurrentPage() {
        // Example: size 300 and offset 450 rounds 1.5 up to page 2, which is then clamped to
        // pageCount - 1.
        int size = pageSize();
        if (size <= 0) {
            return 0;
        }
        return Math.max(0, Math.min(pageCount - 1, Math.round(currentOffset() / (float) size)));
    }

    public void scrollToPage(int page) {
        scroller.scrollToPage(page);
    }

    /**
     * Package-visible for PagingScroller, which animates from this value.
     */
    int currentOffset() {
        return orientation == ScrollOrientation.VERTICAL ? scrollOffsetY : scrollOffsetX;
    }

    private int pageSize() {
        // itemWidth set through setItemWidth wins over the view's measured size; the view's size
        // is 0 until it has been laid out.
        if (itemWidth > 0) {
            return itemWidth;
        }
        if (recyclerView == null) {
            return 0;
        }
        return orientation == ScrollOrientation.VERTICAL ? recyclerView.getHeight() : recyclerView.getWidth();
    }

    /**
     * Animates the list from its offset to a page's offset.
     */
    public static class PagingScroller {
        /**
         * The helper whose view, page count and listener the animation uses.
         */
        final PagingSnapHelper helper;
        /**
         * Null when no move has started or after cancel; a finished animator stays here until the
         * next move or cancel.
         */
        private ValueAnimator animator;

        PagingScroller(PagingSnapHelper helper) {
            this.helper = helper;
        }

        boolean isRunning() {
            return animator != null && animator.isRunning();
        }

        /**
         * Cancelling drops the animator, so isRunning is false right after a drag starts.
         */
        void cancel() {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }

        /**
         * Page values out of range are clamped, so scrolling to -1 goes to page 0 and anything
         * past the end goes to the last page.
         */
        void scrollToPage(int page) {
            // Nothing to move before attachToRecyclerView or after detaching with null.
            if (helper.recyclerView == null) {
                return;
            }
            // Example: pageCount 4, page 7 and size 300 clamp to page 3, target 900.
            int target = Math.max(0, Math.min(helper.pageCount - 1, page)) * helper.pageSize();
            int from = helper.currentOffset();
            // The old animation stops here, so its updates cannot run after the new one has
            // started.
            cancel();
            // Already on the target, so no animation runs and the page is reported at once, so the
            // listener still hears about every requested move.
            if (from == target) {
                if (helper.pageChangeListener != null) {
                    helper.pageChangeListener.onPageChanged(helper.getCurrentPage());
                }
                return;
            }
            animator = ValueAnimator.ofInt(from, target);
            // The move takes 100 ms plus a third of a millisecond per pixel, up to 400 ms: 300 px
            // takes 200 ms, and 900 px or more takes 400 ms.
            animator.setDuration(Math.min(400, 100 + Math.abs(target - from) / 3));
            // The decelerating curve moves fast at first and settles gently on the page.
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ScrollUpdateListener(this));
            animator.addListener(new ScrollEndListener(this));
            animator.start();
        }
    }
}
