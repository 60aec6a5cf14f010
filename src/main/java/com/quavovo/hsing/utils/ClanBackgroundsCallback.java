/*
 * Holds the Gson TypeToken for BaseResponse<ClanBackgrounds>, so a response can be parsed into
 * that generic type, and keeps a reference to its MallApi.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.ClanBackgrounds;

import com.google.gson.reflect.TypeToken;

class ClanBackgroundsCallback extends TypeToken<BaseResponse<ClanBackgrounds>> {
    final MallApi owner;

    ClanBackgroundsCallback(MallApi owner) {
        this.owner = owner;
    }
}
