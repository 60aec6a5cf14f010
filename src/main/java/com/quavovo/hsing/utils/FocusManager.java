package com.quavovo.hsing.utils;

/**
 * Following users, under the name the radio room uses (see UserRelationManager).
 */
public class FocusManager {

    public static UserRelationManager getInstance() {
        return UserRelationManager.getInstance();
    }
}
