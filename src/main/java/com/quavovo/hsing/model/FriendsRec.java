/*
 * Immutable recommendation entry that holds a user profile, a recommendation tag and a
 * recommendation type code.
 */
package com.quavovo.hsing.model;

import kotlin.jvm.internal.Intrinsics;

public final class FriendsRec {
    private final String recomm_tag; // 推荐用户原因
    private final int recomm_type; // 推荐类型
    private final UserInfo userInfo;

    public FriendsRec(UserInfo userInfo, String recomm_tag, int recomm_type) {
        // Only userInfo is checked. recomm_tag may be null and is returned as given.
        Intrinsics.checkNotNullParameter(userInfo, "userInfo");
        this.userInfo = userInfo;
        this.recomm_tag = recomm_tag;
        this.recomm_type = recomm_type;
    }

    public final String getRecomm_tag() {
        return this.recomm_tag;
    }

    public final int getRecomm_type() {
        return this.recomm_type;
    }

    public final UserInfo getUserInfo() {
        return this.userInfo;
    }

}
