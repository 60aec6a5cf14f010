/*
 * Runnable that, when run, hands the DragHelper's pendingItem to the helper's callback through
 * onDrop, and does nothing while that item is null.
 */
package com.quavovo.hsing.utils;

class DeferredCallback implements Runnable {
    final DragHelper owner;

    DeferredCallback(DragHelper dragHelper) {
        this.owner = dragHelper;
    }

    @Override
    public void run() {
        if (this.owner.pendingItem != null) {
            this.owner.callback.onDrop(this.owner.pendingItem);
        }
    }
}
