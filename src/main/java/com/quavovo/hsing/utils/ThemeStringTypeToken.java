package com.quavovo.hsing.utils;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.BaseResponse;


/**
 * Keeps the full type BaseResponse<String> for Gson; the theme action's text result.
 */
class ThemeStringTypeToken extends TypeToken<BaseResponse<String>> {
    final MallApi owner;

    ThemeStringTypeToken(MallApi owner) {
        this.owner = owner;
    }
}
