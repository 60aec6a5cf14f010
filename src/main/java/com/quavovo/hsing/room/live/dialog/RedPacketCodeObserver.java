package com.quavovo.hsing.room.live.dialog;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.viewmodel.LiveRedPacketViewModel;

import java.util.Objects;

final class RedPacketCodeObserver implements Observer<String> {
    final LiveRedPacketOpenDialog dialog;

    @Override
    public final void onChanged(String it) {
        // An empty code switches to the gift view. Any other code is shown as a result and the
        // packet details are requested again. requireNonNull throws if the packet has no id.
        if (it.length() == 0) {
            LiveRedPacketOpenDialog.showGiftView(this.dialog);
        } else {
            LiveRedPacketOpenDialog.onResultCode(this.dialog, it);
            LiveRedPacketViewModel viewModel = LiveRedPacketOpenDialog.getRedPacketViewModel(this.dialog);
            String id = LiveRedPacketOpenDialog.getRedPacket(this.dialog).getId();
            Objects.requireNonNull(id);
            viewModel.requestDetails(id, LiveRedPacketOpenDialog.isAnchor(this.dialog));
        }

    }

    RedPacketCodeObserver(LiveRedPacketOpenDialog dialog) {
        this.dialog = dialog;
    }
}
