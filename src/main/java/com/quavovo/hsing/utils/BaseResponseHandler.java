package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.RetMsg;

import d.g.b.c.a_2;

/**
 * Adds no behaviour of its own beyond keeping the MallApi reference.
 */
class BaseResponseHandler extends a_2<BaseResponse<RetMsg>> {
    final MallApi owner;

    BaseResponseHandler(MallApi mallApi) {
        this.owner = mallApi;
    }
}
