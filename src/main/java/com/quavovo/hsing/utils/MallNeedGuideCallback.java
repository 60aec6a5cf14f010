/*
 * Captures the generic type BaseResponse<MallNeedGuide> through a TypeToken subclass so Gson can
 * read that response shape.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.MallNeedGuide;

import com.google.gson.reflect.TypeToken;

class MallNeedGuideCallback extends TypeToken<BaseResponse<MallNeedGuide>> {

    final MallApi owner;
    MallNeedGuideCallback(MallApi owner) {
        this.owner = owner;
    }
}
