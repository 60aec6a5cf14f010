package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;

import com.google.gson.reflect.TypeToken;

/**
 * Keeps the FriendsSongApi passed in and overrides nothing from a_2.
 */
class BooleanResponseCallback2 extends TypeToken<BaseResponse<Boolean>> {
    final FriendsSongApi api;

    BooleanResponseCallback2(FriendsSongApi api) {
        this.api = api;
    }


}
