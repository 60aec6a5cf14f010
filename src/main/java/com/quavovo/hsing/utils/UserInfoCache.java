package com.quavovo.hsing.utils;

import androidx.collection.LruCache;

import com.quavovo.hsing.model.UserInfo;

/**
 * The manager's in-memory users, at most maxSize of them, least recently used dropped first.
 */
class UserInfoCache extends LruCache<Integer, UserInfo> {
    final UserInfoManager manager;

    UserInfoCache(UserInfoManager manager, int maxSize) {
        super(maxSize);
        this.manager = manager;
    }
}
