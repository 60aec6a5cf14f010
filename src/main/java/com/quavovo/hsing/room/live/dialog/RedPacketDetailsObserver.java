/*
 * Observer that hands each delivered set of red packet details to the open dialog's bindDetails,
 * which does the rendering.
 */
package com.quavovo.hsing.room.live.dialog;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.model.RedEnvelopeDetailsModel;

final class RedPacketDetailsObserver implements Observer<RedEnvelopeDetailsModel.RedEnvelopeDatas> {
    final LiveRedPacketOpenDialog dialog;

    @Override
    public final void onChanged(RedEnvelopeDetailsModel.RedEnvelopeDatas it) {
        LiveRedPacketOpenDialog openDialog = this.dialog;
        // A null delivery is passed on to bindDetails as is.
        openDialog.bindDetails(it);
    }

    RedPacketDetailsObserver(LiveRedPacketOpenDialog dialog) {
        this.dialog = dialog;
    }
}
