/*
 * On cancel, answers the owner's pending filePathCallbacks with an empty Uri array and then clears
 * it, so that callback is answered at most once.
 */
package com.quavovo.hsing.views;

import android.net.Uri;

import com.quavovo.hsing.callback.CancelListener;

class FileChooserUriCancelCallback implements CancelListener {
    final ImageChooserHolder holder;

    FileChooserUriCancelCallback(ImageChooserHolder holder) {
        this.holder = holder;
    }

    @Override
    public void cancel() {
        if (holder.owner.filePathCallbacks != null) {
            holder.owner.filePathCallbacks.onReceiveValue(new Uri[0]);
            holder.owner.filePathCallbacks = null;
        }
    }
}
