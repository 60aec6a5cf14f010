/*
 * Hands each gift list emitted for page 3 to the send-gift dialog's gift grid, so that grid page
 * follows its LiveData source.
 */
package com.quavovo.hsing.room.live.dialog;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.model.FriendsSongMenuGiftItem;

import java.util.List;

final class GiftTabObserver3 implements Observer<List<? extends FriendsSongMenuGiftItem>> {
    final LiveSendGiftDialog dialog;

    @Override
    public final void onChanged(List<? extends FriendsSongMenuGiftItem> it) {
        // The page number is fixed per observer, so registering this on another source would fill
        // page 3 with that data.
        dialog.getBinding().giftGrid.setPageGifts(3, it);
    }

    GiftTabObserver3(LiveSendGiftDialog dialog) {
        this.dialog = dialog;
    }
}
