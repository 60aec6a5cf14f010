package com.quavovo.hsing.fragment;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.SingleMusicList;

import d.g.b.c.a_2;

/**
 * Holds the HotMusicRecomFragment it was built for.
 */
class HotMusicRecomRequestCallback2 extends a_2<BaseResponse<SingleMusicList>> {
    final HotMusicRecomFragment fragment;

    HotMusicRecomRequestCallback2(HotMusicRecomFragment fragment) {
        this.fragment = fragment;
    }
}
