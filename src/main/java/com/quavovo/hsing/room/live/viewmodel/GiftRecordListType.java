package com.quavovo.hsing.room.live.viewmodel;

import com.quavovo.hsing.room.live.bean.LiveGiftRecord;

import java.util.List;

/** Captures the generic type of a gift record list. */
public final class GiftRecordListType extends com.google.gson.reflect.TypeToken<List<? extends LiveGiftRecord>> {
    /**
     * Package-private, so only this package creates instances.
     */
    GiftRecordListType() {}
}
