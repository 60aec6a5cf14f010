/*
 * Load-more callback for RocketResultDialog. It asks the RocketManager instance for the next page
 * of red-packet history, using the dialog record's id and offset.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.callback.LoadMoreListener;
import com.quavovo.hsing.utils.RocketManager;
import kotlin.jvm.internal.Intrinsics;

final class SaveSongAction implements LoadMoreListener {
    final RocketResultDialog owner;

    @Override
    public final void onLoadMore() {
        // When the dialog holds no record, no request is sent.
        if (RocketResultDialog.getRecord(owner) == null)
            return;
        RocketManager manager = RocketManager.companion.getInstance();
        RocketManager.RocketResult result = RocketResultDialog.getRecord(owner);
        Intrinsics.checkNotNull(result);
        String id = result.getId();
        RocketManager.RocketResult offsetResult = RocketResultDialog.getRecord(owner);
        Intrinsics.checkNotNull(offsetResult);
        // The offset comes from the record, so each page starts where the record says the previous
        // one ended.
        manager.requestRedPacketHistory(id, offsetResult.getOffset());
    }

    SaveSongAction(RocketResultDialog $receiver) {
        owner = $receiver;
    }
}
