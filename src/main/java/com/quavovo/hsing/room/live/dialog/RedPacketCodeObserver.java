package com.quavovo.hsing.room.live.dialog;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.viewmodel.LiveRedPacketViewModel;

import java.util.Objects;

final class RedPacketCodeObserver implements Observer<String> {
    final LiveRedPacketOpenDialog dialog;

    @Override
    public final void onChanged(String it) {
        // An empty status shows the open button. Any other status is shown as the later hint and
        // the packet details are requested again. requireNonNull throws if the packet has no id.
        if (it.length() == 0) {
            this.dialog.showOpenButton();
        } else {
            this.dialog.showLaterHint(it);
            LiveRedPacketViewModel viewModel = this.dialog.getRedPacketViewModel();
            Objects.requireNonNull(this.dialog.getRedPacket().getId());
            viewModel.loadOpenDetails(this.dialog.getRedPacket());
        }

    }

    RedPacketCodeObserver(LiveRedPacketOpenDialog dialog) {
        this.dialog = dialog;
    }
}
