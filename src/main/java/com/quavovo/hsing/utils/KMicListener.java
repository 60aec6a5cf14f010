/*
 * Forwards the sing confirmation dialog's choices to KRoomMicController. Cancel calls cancelSing
 * and confirm calls updateMicTime, each with the same mic item.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.KMicItem;

class KMicListener implements SingConfirmDialog.SingConfirmListener {

    final KRoomMicController chorusManager;

    KMicListener(KRoomMicController chorusManager) {
        this.chorusManager = chorusManager;
    }

    @Override
    public void onCancelSing(KMicItem micItem) {
        chorusManager.cancelSing(micItem);
    }

    @Override
    public void onConfirmSing(KMicItem micItem) {
        chorusManager.updateMicTime(micItem);
    }
}
