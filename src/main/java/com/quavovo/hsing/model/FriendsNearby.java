/*
 * Immutable pairing of a user profile with an integer distance. The constructor rejects a null
 * user before anything is stored.
 */
package com.quavovo.hsing.model;

import kotlin.jvm.internal.Intrinsics;

public final class FriendsNearby {

    private final UserInfo userInfo;
    private final int dis; // 距离

    public FriendsNearby(UserInfo userInfo, int dis) {
        Intrinsics.checkNotNullParameter(userInfo, "userInfo");
        this.userInfo = userInfo;
        this.dis = dis;
    }

    public final int getDis() {
        return this.dis;
    }

    public final UserInfo getUserInfo() {
        return this.userInfo;
    }

}
