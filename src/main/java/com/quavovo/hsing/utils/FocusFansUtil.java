package com.quavovo.hsing.utils;

import java.util.ArrayList;

/**
 * The user's friends (mutual follows), for Kotlin code (friendUids).
 */
public class FocusFansUtil {
    private static final FocusFansUtil instance = new FocusFansUtil();

    public static FocusFansUtil getInstance() {
        return instance;
    }

    public ArrayList<Integer> getFriendUids() {
        return UserRelationManager.getInstance().getFriendUids();
    }
}
