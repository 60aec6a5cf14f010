package com.quavovo.hsing.utils;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.Family;

/**
 * Keeps the full type BaseResponse<Family> for Gson; a clan.
 */
class FamilyTypeToken extends TypeToken<BaseResponse<Family>> {
    final MallApi owner;

    FamilyTypeToken(MallApi owner) {
        this.owner = owner;
    }
}
