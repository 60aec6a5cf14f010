/*
 * A Gson TypeToken subclass that keeps the generic type BaseResponse<GetMusicEntryConfBean>, which
 * is otherwise erased, so a response can be parsed into it.
 */
package com.quavovo.hsing.activity;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.GetMusicEntryConfBean;

class SongLibraryResponseCallback extends TypeToken<BaseResponse<GetMusicEntryConfBean>> {

    final SongLibraryActivity activity;

    SongLibraryResponseCallback(SongLibraryActivity activity) {
        this.activity = activity;
    }
}
