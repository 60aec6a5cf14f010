package com.quavovo.hsing.room.live.viewmodel;

import com.quavovo.hsing.room.live.bean.LiveGiftRecord;

import java.util.List;

/** Captures the generic type of a gift record list. */
public final class GiftRecordListType extends d.g.b.c.a_2<List<? extends LiveGiftRecord>> {
    /**
     * Package-private, so only this package creates instances.
     */
    GiftRecordListType() {}
}
