package com.quavovo.hsing.dialog;

import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.utils.RocketManager;
import h.f.b.Intrinsics;

final class SaveSongAction implements LoadMoreListener {
    final SaveSongController owner;

    @Override
    public final void onLoadMore() {
        // Paging needs a record, which supplies both the id and the offset for the history
        // request; with no record nothing is requested.
        if (SaveSongController.getRecord(owner) == null)
            return;
        RocketManager manager = RocketManager.companion.getInstance();
        RocketManager.RocketResult result = SaveSongController.getRecord(owner);
        Intrinsics.a(result);
        String id = result.getId();
        RocketManager.RocketResult offsetResult = SaveSongController.getRecord(owner);
        Intrinsics.a(offsetResult);
        manager.requestRedPacketHistory(id, offsetResult.getOffset());
    }

    SaveSongAction(SaveSongController $receiver) {
        owner = $receiver;
    }
}
