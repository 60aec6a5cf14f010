package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;

import d.g.b.c.a_2;

/**
 * Callback typed to BaseResponse<String>; keeps the MallApi that created it.
 */
class BaseResponseStringCallback extends a_2<BaseResponse<String>> {

    final MallApi outer;

    BaseResponseStringCallback(MallApi mallApi) {
        super();
        this.outer = mallApi;
    }
}
