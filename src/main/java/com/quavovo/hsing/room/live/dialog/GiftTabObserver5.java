/*
 * Hands each gift list emitted for page 5 to the send-gift dialog's gift grid, so that grid page
 * follows its LiveData source.
 */
package com.quavovo.hsing.room.live.dialog;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.model.FriendsSongMenuGiftItem;

import java.util.List;

final class GiftTabObserver5 implements Observer<List<? extends FriendsSongMenuGiftItem>> {
    final LiveSendGiftDialog dialog;

    @Override
    public final void onChanged(List<? extends FriendsSongMenuGiftItem> it) {
        // Page 4 has no observer in this package; each class carries its own fixed index.
        dialog.getBinding().giftGrid.setPageGifts(5, it);
    }

    GiftTabObserver5(LiveSendGiftDialog dialog) {
        this.dialog = dialog;
    }
}
