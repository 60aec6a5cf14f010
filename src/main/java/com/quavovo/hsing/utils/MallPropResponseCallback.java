/*
 * Subclasses Gson's TypeToken to capture the generic type BaseResponse<MallProp> for parsing, and
 * keeps the MallApi passed in.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.MallProp;

import com.google.gson.reflect.TypeToken;

class MallPropResponseCallback extends TypeToken<BaseResponse<MallProp>> {
    final MallApi loader;

    MallPropResponseCallback(MallApi mallApi) {
        this.loader = mallApi;
    }
}
