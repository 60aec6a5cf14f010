/*
 * On cancel, answers the owner's pending single-value filePathCallback with null and then clears
 * it, so that callback is answered at most once.
 */
package com.quavovo.hsing.views;

import com.quavovo.hsing.callback.CancelListener;

class ImageChooserCancelCallback implements CancelListener {
    final ImageChooserHolder holder;

    ImageChooserCancelCallback(ImageChooserHolder holder) {
        this.holder = holder;
    }

    @Override
    public void cancel() {
        if (holder.owner.filePathCallback != null) {
            holder.owner.filePathCallback.onReceiveValue(null);
            holder.owner.filePathCallback = null;
        }
    }
}
