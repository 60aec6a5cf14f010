package com.quavovo.hsing.fragment;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.SingleMusicList;

import com.google.gson.reflect.TypeToken;

/**
 * Keeps the HotMusicRecomFragment it was created for, typed to single list responses.
 */
class SingleListTypeToken extends TypeToken<BaseResponse<SingleMusicList>> {
    final HotMusicRecomFragment fragment;

    SingleListTypeToken(HotMusicRecomFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
