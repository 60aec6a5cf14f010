package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.MallProp;

import d.g.b.c.a_2;

/**
 * Keeps the MallApi it was built with and overrides nothing.
 */
class MallPropResponseCallback extends a_2<BaseResponse<MallProp>> {
    final MallApi loader;

    MallPropResponseCallback(MallApi mallApi) {
        this.loader = mallApi;
    }
}
