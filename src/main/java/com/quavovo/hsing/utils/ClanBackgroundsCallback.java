package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.ClanBackgrounds;

import d.g.b.c.a_2;

class ClanBackgroundsCallback extends a_2<BaseResponse<ClanBackgrounds>> {
    /**
     * The MallApi passed in at construction; never reassigned.
     */
    final MallApi owner;

    ClanBackgroundsCallback(MallApi owner) {
        this.owner = owner;
    }
}
