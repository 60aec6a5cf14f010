package com.quavovo.hsing.ui.songbook;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.ChorusMusicList;
import com.quavovo.hsing.model.SingleMusicList;

import java.util.List;

/**
 * Gson type of the single sections of the songbook: List<SingleMusicList>.
 */
final class SingleTypeToken extends TypeToken<List<SingleMusicList>> {
    final SongbookFragment owner;

    SingleTypeToken(SongbookFragment owner) {
        this.owner = owner;
    }
}
