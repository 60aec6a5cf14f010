/*
 * Removes the mask from the content layout; GuideMask.dismiss posts this to the UI thread.
 */
package com.quavovo.hsing.views.mask;

class RemoveViewRunnable implements Runnable {
    final GuideMask mask;

    RemoveViewRunnable(GuideMask result) {
        this.mask = result;
    }

    @Override
    public void run() {
        mask.contentLayout.removeView(mask);
    }
}
