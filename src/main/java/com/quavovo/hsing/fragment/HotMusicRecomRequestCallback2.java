/*
 * Gson type token that captures the generic type BaseResponse<SingleMusicList> so a reply can be
 * parsed into it; it also holds the hot music fragment.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.SingleMusicList;

import com.google.gson.reflect.TypeToken;

class HotMusicRecomRequestCallback2 extends TypeToken<BaseResponse<SingleMusicList>> {
    final HotMusicRecomFragment fragment;

    HotMusicRecomRequestCallback2(HotMusicRecomFragment fragment) {
        this.fragment = fragment;
    }
}
