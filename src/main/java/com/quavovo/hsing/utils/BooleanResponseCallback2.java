package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;

import com.google.gson.reflect.TypeToken;

/**
 * Keeps the LiveApiService passed in and overrides nothing from a_2.
 */
class BooleanResponseCallback2 extends TypeToken<BaseResponse<Boolean>> {
    final LiveApiService api;

    BooleanResponseCallback2(LiveApiService api) {
        this.api = api;
    }


}
