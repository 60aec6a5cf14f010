/*
 * Runnable that forces ScrollNumberTextView to redraw, so a redraw can be posted or scheduled.
 */
package com.quavovo.hsing.views;

class ScrollNumberInvalidator implements Runnable {
    final ScrollNumberTextView view;

    ScrollNumberInvalidator(ScrollNumberTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.invalidate();
    }
}
