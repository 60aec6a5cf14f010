/*
 * Gson TypeToken capturing BaseResponse<MallRoomThemes> so a response can be parsed into that
 * generic type; holds a MallApi reference.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.MallRoomThemes;

import com.google.gson.reflect.TypeToken;

class MallRoomThemesCallback extends TypeToken<BaseResponse<MallRoomThemes>> {

    MallRoomThemesCallback(MallApi outer) {
        this.outer = outer;
    }

    final MallApi outer;

}
