package com.quavovo.hsing.ui.songbook;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.SingleMusicList;

import d.g.b.c.a_2;

/**
 * Keeps the AccompaniesActivity it was created for, typed to single list responses.
 */
class SingleListCallback extends a_2<BaseResponse<SingleMusicList>> {
    final AccompaniesActivity activity;

    SingleListCallback(AccompaniesActivity activity) {
        super();
        this.activity = activity;
    }
}
