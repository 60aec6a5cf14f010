/*
 * Tells DiffUtil how to compare LiveGiftRecord entries when a gift record list changes: item
 * identity goes by the records' equals, and content by uid, gift image and gift_stime.
 */
package com.quavovo.hsing.room.live.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.quavovo.hsing.room.live.bean.LiveGiftRecord;

import kotlin.jvm.internal.Intrinsics;

public final class GiftRecordDiffCallback extends DiffUtil.ItemCallback<LiveGiftRecord> {
    GiftRecordDiffCallback() {
    }

    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public boolean areItemsTheSame(LiveGiftRecord oldItem, LiveGiftRecord newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // areEqual is a null-safe equals, so two records count as the same item exactly when
        // LiveGiftRecord.equals says so.
        return Intrinsics.areEqual(oldItem, newItem);
    }

    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public boolean areContentsTheSame(LiveGiftRecord oldItem, LiveGiftRecord newItem) {
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Contents match only when uid, gift image and gift_stime all match; a change in any other
        // field is not seen as a content change.
        return oldItem.getUid() == newItem.getUid() && Intrinsics.areEqual(oldItem.getGift_img(), newItem.getGift_img()) && oldItem.getGift_stime() == newItem.getGift_stime();
    }
}
