package com.quavovo.hsing.ui.songbook;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.ChorusMusicList;

import d.g.b.c.a_2;

/**
 * Keeps the AccompaniesActivity it was created for, typed to chorus list responses.
 */
class ChorusListCallback extends a_2<BaseResponse<ChorusMusicList>> {
    final AccompaniesActivity activity;

    ChorusListCallback(AccompaniesActivity activity) {
        super();
        this.activity = activity;
    }
}
