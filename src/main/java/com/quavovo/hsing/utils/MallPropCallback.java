package com.quavovo.hsing.utils;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.MallProp;

/**
 * Keeps the full type BaseResponse<MallProp> for Gson; one prop's details.
 */
class MallPropCallback extends TypeToken<BaseResponse<MallProp>> {
    final MallApi owner;

    MallPropCallback(MallApi owner) {
        this.owner = owner;
    }
}
