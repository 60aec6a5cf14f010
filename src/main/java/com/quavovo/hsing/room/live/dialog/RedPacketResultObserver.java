/*
 * Observer for the outcome of opening a red packet, delivered as a pair of result code and
 * details. A positive code goes to the dialog's handleResultCode. Otherwise, non-null details are
 * bound and the packet details are requested again.
 */
package com.quavovo.hsing.room.live.dialog;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.model.RedEnvelopeOpenModel;
import com.quavovo.hsing.room.live.viewmodel.LiveRedPacketViewModel;

import java.util.Objects;

import kotlin.Pair;

final class RedPacketResultObserver implements Observer {
    final LiveRedPacketOpenDialog dialog;

    @Override
    public void onChanged(Object o) {
        handleRedPacketResult((Pair) o);
    }

    public final void handleRedPacketResult(Pair<Integer, ? extends RedEnvelopeOpenModel.RedEnvelopeDatas> it) {
        int resultCode = ((Number) it.getFirst()).intValue();
        RedEnvelopeOpenModel.RedEnvelopeDatas details = it.getSecond();
        // For example, (3, details) only handles code 3 and ignores the details, while (0, null)
        // does nothing at all.
        if (resultCode > 0) {
            this.dialog.handleResultCode(resultCode);
        } else if (details != null) {
            this.dialog.bindOpen(details);
            LiveRedPacketViewModel viewModel = this.dialog.getRedPacketViewModel();
            // If the packet has no id, this throws NullPointerException before any reload.
            Objects.requireNonNull(this.dialog.getRedPacket().getId());
            viewModel.loadOpenDetails(this.dialog.getRedPacket());
        }

    }

    RedPacketResultObserver(LiveRedPacketOpenDialog dialog) {
        this.dialog = dialog;
    }
}
