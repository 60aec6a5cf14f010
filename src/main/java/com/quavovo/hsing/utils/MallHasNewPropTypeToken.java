package com.quavovo.hsing.utils;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.MallHasNewProp;

/**
 * Keeps the full type BaseResponse<MallHasNewProp> for Gson; the mall's new-prop flag.
 */
class MallHasNewPropTypeToken extends TypeToken<BaseResponse<MallHasNewProp>> {
    final MallApi owner;

    MallHasNewPropTypeToken(MallApi owner) {
        this.owner = owner;
    }
}
