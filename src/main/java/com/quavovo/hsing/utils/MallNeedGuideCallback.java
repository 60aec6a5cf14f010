package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.MallNeedGuide;

import d.g.b.c.a_2;

/**
 * Only keeps the MallApi it was built for; it defines no behaviour of its own.
 */
class MallNeedGuideCallback extends a_2<BaseResponse<MallNeedGuide>> {

    final MallApi owner;
    MallNeedGuideCallback(MallApi owner) {
        this.owner = owner;
    }
}
