/*
 * Captures the generic type BaseResponse<MallPersonalityProps> in a Gson TypeToken subclass so it
 * survives erasure, and keeps the MallApi it is given in host.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.MallPersonalityProps;

import com.google.gson.reflect.TypeToken;

class MallPropsHandler extends TypeToken<BaseResponse<MallPersonalityProps>> {
    final MallApi host;

    MallPropsHandler(MallApi api) {
        super();

        this.host = api;
    }
}
