/*
 * Gson TypeToken that captures the generic type BaseResponse<RetMsg>, kept together with the
 * MallApi that created it.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.RetMsg;

import com.google.gson.reflect.TypeToken;

class BaseResponseHandler extends TypeToken<BaseResponse<RetMsg>> {
    final MallApi owner;

    BaseResponseHandler(MallApi mallApi) {
        this.owner = mallApi;
    }
}
