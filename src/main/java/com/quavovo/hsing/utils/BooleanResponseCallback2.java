package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;

import d.g.b.c.a_2;

/**
 * Keeps the FriendsSongApi passed in and overrides nothing from a_2.
 */
class BooleanResponseCallback2 extends a_2<BaseResponse<Boolean>> {
    final FriendsSongApi api;

    BooleanResponseCallback2(FriendsSongApi api) {
        this.api = api;
    }


}
