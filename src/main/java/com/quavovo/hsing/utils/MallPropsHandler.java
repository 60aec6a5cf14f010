package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.MallPersonalityProps;

import d.g.b.c.a_2;

/**
 * Keeps the MallApi it was created for in host.
 */
class MallPropsHandler extends a_2<BaseResponse<MallPersonalityProps>> {
    final MallApi host;

    MallPropsHandler(MallApi api) {
        super();

        this.host = api;
    }
}
