/*
 * Shows each emitted sticker on the StickerLayout as it is, with showSticker's flag false, whereas
 * FuToolObserver passes true.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.model.LRoomSticker;

public final class StickerObserver<T> implements Observer<T> {
    final StickerLayout stickerLayout;

    @Override
    public final void onChanged(T t) {
        // Any emission that is not an LRoomSticker throws ClassCastException here.
        LRoomSticker sticker = (LRoomSticker) t;
        StickerLayout layout = this.stickerLayout;
        layout.showSticker(sticker, false);
    }

    public StickerObserver(StickerLayout layout) {
        this.stickerLayout = layout;
    }
}
