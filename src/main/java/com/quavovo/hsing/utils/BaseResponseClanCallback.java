package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.Clan;

import d.g.b.c.a_2;

/**
 * Callback typed to BaseResponse<Clan>; keeps the ClanManager that created it.
 */
class BaseResponseClanCallback extends a_2<BaseResponse<Clan>> {
    final ClanManager outer;

    BaseResponseClanCallback(ClanManager clanManager) {
        super();
        this.outer = clanManager;
    }
}
