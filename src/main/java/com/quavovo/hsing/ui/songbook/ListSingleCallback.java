/*
 * Subclassing TypeToken records BaseResponse<SingleMusicList> as this class's generic superclass,
 * where Gson reads it back through getType to parse a single page; the constructor only stores
 * owner.
 */
package com.quavovo.hsing.ui.songbook;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.ChorusMusicList;
import com.quavovo.hsing.model.SingleMusicList;

import java.util.List;

/**
 * Gson type of the single list page of AccompaniesActivity: BaseResponse<SingleMusicList>.
 */
final class ListSingleCallback extends TypeToken<BaseResponse<SingleMusicList>> {
    final AccompaniesActivity owner;

    ListSingleCallback(AccompaniesActivity owner) {
        this.owner = owner;
    }
}
