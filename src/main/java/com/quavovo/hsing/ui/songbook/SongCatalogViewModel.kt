package com.quavovo.hsing.ui.songbook

import androidx.lifecycle.LiveData
import com.quavovo.hsing.model.SongTagsBean

/**
 * The catalog screen's view of the song tags.
 */
class SongCatalogViewModel : SongTagsViewModel() {
    fun getCatalogs(): LiveData<List<SongTagsBean>> = pages

    fun loadCatalogs() = loadTags()
}
