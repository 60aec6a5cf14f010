package com.quavovo.hsing.utils;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.BaseResponse;


/**
 * Keeps the full type BaseResponse<String> for Gson; a plain text result.
 */
class StringResponseCallbackB extends TypeToken<BaseResponse<String>> {
    final MallApi owner;

    StringResponseCallbackB(MallApi owner) {
        this.owner = owner;
    }
}
