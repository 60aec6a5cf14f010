/*
 * Captures the full generic type BaseResponse<MallCenterProps> so Gson can deserialize the wrapper
 * together with its payload type.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.MallCenterProps;

import com.google.gson.reflect.TypeToken;

class MallPropsCallback extends TypeToken<BaseResponse<MallCenterProps>> {
    final MallApi owner;

    MallPropsCallback(MallApi owner) {
        this.owner = owner;
    }
}
