package com.quavovo.hsing.activity;

import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.SingleMusicList;

import com.google.gson.reflect.TypeToken;

/**
 * Keeps the SaveSongActivity it was created for, typed to single list responses.
 */
class SingleMusicListCallback extends TypeToken<BaseResponse<SingleMusicList>> {
    final SaveSongActivity activity;

    SingleMusicListCallback(SaveSongActivity activity) {
        super();
        this.activity = activity;
    }
}
