/*
 * Observer on a boolean resource that opens the red packet once a true value arrives, but only
 * while the dialog has a pending request and the packet's ftype is 2.
 */
package com.quavovo.hsing.room.live.dialog;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.common.data.Resource;

final class RedPacketBalanceObserver implements Observer<Resource<Boolean>> {
    final LiveRedPacketOpenDialog dialog;

    @Override
    public final void onChanged(Resource<Boolean> it) {
        if (this.dialog.isRequesting() && it != null && Boolean.TRUE.equals(it.data)
                && this.dialog.getRedPacket().getFtype() == 2) {
            // The requesting flag is cleared before opening, so later deliveries of the same value
            // do nothing.
            this.dialog.setRequesting(false);
            LiveRedPacketOpenDialog.doOpen(this.dialog);
        }

    }

    RedPacketBalanceObserver(LiveRedPacketOpenDialog dialog) {
        this.dialog = dialog;
    }
}
