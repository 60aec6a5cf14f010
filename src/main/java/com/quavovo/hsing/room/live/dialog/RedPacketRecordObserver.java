/*
 * Observer that hands each delivered room record list to the record dialog's bindRecords, which
 * renders it.
 */
package com.quavovo.hsing.room.live.dialog;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.model.RedEnvelopeRoomRecordModel;

final class RedPacketRecordObserver implements Observer<RedEnvelopeRoomRecordModel.RedEnvelopeDatas> {
    final LiveRedPacketRecordDialog dialog;

    @Override
    public final void onChanged(RedEnvelopeRoomRecordModel.RedEnvelopeDatas it) {
        // A null delivery is passed on unchanged.
        LiveRedPacketRecordDialog recordDialog = this.dialog;
        recordDialog.bindRecords(it);
    }

    RedPacketRecordObserver(LiveRedPacketRecordDialog dialog) {
        this.dialog = dialog;
    }
}
