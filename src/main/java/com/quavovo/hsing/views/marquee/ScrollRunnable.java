/*
 * Posted by startMarquee to begin the view's scroll pass once the first delay has passed.
 */
package com.quavovo.hsing.views.marquee;

class ScrollRunnable implements Runnable {
    final MarqueeHSingTextView view;
    ScrollRunnable(MarqueeHSingTextView result) {
        this.view = result;
    }

    @Override
    public void run() {
        view.startScrollAnimation();
    }
}
