/*
 * LRU cache of group info keyed by uid. Because sizeOf keeps LruCache's default of one unit per
 * entry, maxSize counts entries.
 */
package com.quavovo.hsing.utils;

import androidx.collection.LruCache;

import com.quavovo.hsing.room.live.bean.TreasureGroupInfo;

class TreasureGroupCache extends LruCache<Integer, TreasureGroupInfo> {
    final TreasureGroupManager owner;

    TreasureGroupCache(TreasureGroupManager manager, int maxSize) {
        super(maxSize);
        this.owner = manager;
    }

    @Override
    protected int sizeOf(Integer key, TreasureGroupInfo data) {
        return super.sizeOf(key, data);
    }
}
