/*
 * Subclasses Gson's TypeToken so the full generic type BaseResponse<ChorusMusicList> is kept at
 * runtime for deserializing a response.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.ChorusMusicList;

import com.google.gson.reflect.TypeToken;

class HotMusicRecomRequestCallback extends TypeToken<BaseResponse<ChorusMusicList>> {
    final HotMusicRecomFragment fragment;

    HotMusicRecomRequestCallback(HotMusicRecomFragment hotMusicRecomFragment) {
        this.fragment = hotMusicRecomFragment;
    }
}
