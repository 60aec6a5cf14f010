/*
 * Subclassing TypeToken records BaseResponse<ChorusMusicList> as this class's generic superclass,
 * where Gson reads it back through getType to parse a chorus page; the constructor only stores
 * owner.
 */
package com.quavovo.hsing.ui.songbook;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.ChorusMusicList;
import com.quavovo.hsing.model.SingleMusicList;

import java.util.List;

/**
 * Gson type of the chorus list page of AccompaniesActivity: BaseResponse<ChorusMusicList>.
 */
final class ListChorusCallback extends TypeToken<BaseResponse<ChorusMusicList>> {
    final AccompaniesActivity owner;

    ListChorusCallback(AccompaniesActivity owner) {
        this.owner = owner;
    }
}
