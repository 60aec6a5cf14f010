package com.quavovo.hsing.fragment;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.ChorusMusicList;

import com.google.gson.reflect.TypeToken;

/**
 * Keeps the HotMusicRecomFragment it was created for, typed to chorus list responses.
 */
class ChorusListTypeToken extends TypeToken<BaseResponse<ChorusMusicList>> {
    final HotMusicRecomFragment fragment;

    ChorusListTypeToken(HotMusicRecomFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
