/*
 * Advances GuideManager to the next mask and shows it when one exists; after the last mask is
 * dismissed, nothing happens and currentIndex stays put.
 */
package com.quavovo.hsing.views.mask;

class NextMaskListener implements GuideMask.GuideDismissListener {
    final GuideManager manager;

    NextMaskListener(GuideManager result) {
        this.manager = result;
    }

    @Override
    public void onDismiss() {
        int nextIndex = manager.currentIndex + 1;
        if (manager.masks.size() > nextIndex) {
            GuideMask nextMask = manager.masks.get(nextIndex);
            manager.currentIndex++;
            nextMask.show();
        }
    }
}
