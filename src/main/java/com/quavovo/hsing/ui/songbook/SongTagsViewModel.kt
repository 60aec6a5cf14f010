package com.quavovo.hsing.ui.songbook

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quavovo.hsing.common.BaseViewModel
import com.quavovo.hsing.model.SongTagsBean
import kotlinx.coroutines.launch

/**
 * The song tag catalog: loadTags fetches MyMusic.getMusicTags (see MusicTagsFetcher) and posts
 * the groups to pages; a failed fetch leaves pages as it was.
 */
open class SongTagsViewModel : BaseViewModel() {
    val pages: LiveData<List<SongTagsBean>> = MutableLiveData()

    fun loadTags() {
        viewModelScope.launch {
            MusicTagsFetcher(this@SongTagsViewModel).fetch()
        }
    }
}
