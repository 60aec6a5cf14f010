/*
 * Singleton cache of treasure-group info per fans uid, holding up to 1024 entries and evicting the
 * least recently used. Entries are cloned on the way in and on the way out, so callers can change
 * what they pass or receive without touching the cached copy.
 */
package com.quavovo.hsing.utils;

import android.util.SparseArray;

import androidx.collection.LruCache;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.room.live.bean.TreasureGroupInfo;

public class TreasureGroupManager {
    private volatile static TreasureGroupManager instance;

    private LruCache<Integer, TreasureGroupInfo> cache = new TreasureGroupCache(this, 1024);
    private SparseArray<Long> timestamps = new SparseArray<>();

    private TreasureGroupManager() {
    }

    public static TreasureGroupManager getInstance() {
        if (instance == null) {
            synchronized (TreasureGroupManager.class) {
                if (instance == null) {
                    instance = new TreasureGroupManager();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up the logged-in user's uid and returns null when nothing is cached for it.
     */
    public TreasureGroupInfo getCurrentGroupInfo() {
        int uid = HSingApplication.getInstance().getUid();
        TreasureGroupInfo info = getGroupInfo(uid);
        if (info != null) {
            return info;
        }
        return null;
    }

    public void cacheInfo(TreasureGroupInfo groupInfo) {
        // Info without a positive fans_uid is not cached.
        if (groupInfo != null && groupInfo.fans_uid > 0) {
            cache.put(groupInfo.fans_uid, (TreasureGroupInfo) groupInfo.clone());
        }
    }

    public TreasureGroupInfo getGroupInfo(int uid) {
        // A non-positive uid always misses.
        if (uid > 0) {
            TreasureGroupInfo groupInfo = cache.get(uid);
            if (groupInfo != null) {
                return (TreasureGroupInfo) groupInfo.clone();
            }
        }
        return null;
    }

}
