/*
 * Gson type token that captures BaseResponse<SingleMusicList> at runtime, and keeps the
 * AccompaniesActivity it was built with in a field.
 */
package com.quavovo.hsing.ui.songbook;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.SingleMusicList;

import com.google.gson.reflect.TypeToken;

class SingleListCallback extends TypeToken<BaseResponse<SingleMusicList>> {
    final AccompaniesActivity activity;

    SingleListCallback(AccompaniesActivity activity) {
        super();
        this.activity = activity;
    }
}
