package com.quavovo.hsing.ui.songbook;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.BaseResponse;
import com.quavovo.hsing.model.ChorusMusicList;
import com.quavovo.hsing.model.SingleMusicList;

import java.util.List;

/**
 * Gson type of the chorus sections of the songbook: List<ChorusMusicList>.
 */
final class ChorusTypeToken extends TypeToken<List<ChorusMusicList>> {
    final SongbookFragment owner;

    ChorusTypeToken(SongbookFragment owner) {
        this.owner = owner;
    }
}
