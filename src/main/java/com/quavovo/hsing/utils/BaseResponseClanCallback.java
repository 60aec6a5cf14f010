/*
 * Subclasses TypeToken so the full generic type BaseResponse<Clan> survives erasure and Gson can
 * deserialize into it.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.Clan;

import com.google.gson.reflect.TypeToken;

class BaseResponseClanCallback extends TypeToken<BaseResponse<Clan>> {
    final ClanManager outer;

    BaseResponseClanCallback(ClanManager clanManager) {
        super();
        this.outer = clanManager;
    }
}
