/*
 * Gson type token that captures BaseResponse<ChorusMusicList> at runtime, and keeps the
 * AccompaniesActivity it was built with in a field.
 */
package com.quavovo.hsing.ui.songbook;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.ChorusMusicList;

import com.google.gson.reflect.TypeToken;

class ChorusListCallback extends TypeToken<BaseResponse<ChorusMusicList>> {
    final AccompaniesActivity activity;

    ChorusListCallback(AccompaniesActivity activity) {
        super();
        this.activity = activity;
    }
}
