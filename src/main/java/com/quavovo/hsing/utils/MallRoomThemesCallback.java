package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.MallRoomThemes;

import d.g.b.c.a_2;

/**
 * Room themes response callback that keeps a reference to the enclosing MallApi.
 */
class MallRoomThemesCallback extends a_2<BaseResponse<MallRoomThemes>> {

    MallRoomThemesCallback(MallApi outer) {
        this.outer = outer;
    }

    final MallApi outer;

}
