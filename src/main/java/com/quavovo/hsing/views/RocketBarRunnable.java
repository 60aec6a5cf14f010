/*
 * When run, starts scrolling the scroll text view held by the owner host's layout.
 */
package com.quavovo.hsing.views;

final class RocketBarRunnable implements Runnable {

    final RocketBarHost owner;

    @Override
    public final void run() {
        RocketBarLayout.getScrollTextView(owner.layout).startScroll();
    }

    RocketBarRunnable(RocketBarHost owner) {
        this.owner = owner;
    }
}
