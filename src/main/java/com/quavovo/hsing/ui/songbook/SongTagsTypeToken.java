package com.quavovo.hsing.ui.songbook;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.SongTagsBean;

import java.util.List;

/**
 * Gson type of the song tag catalog (MyMusic.getMusicTags): a list of SongTagsBean groups.
 */
public final class SongTagsTypeToken extends TypeToken<List<SongTagsBean>> {
}
